create table book (id int primary key,
    title varchar(40));
insert into book values (1, 'Dune');
insert into book
values (2, 'Emma');
