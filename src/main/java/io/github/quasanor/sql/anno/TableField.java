package io.github.quasanor.sql.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段属性
 */
@Documented
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface TableField {

    /**
     * 字段名称
     */
    String value() default "";

    /**
     * 是否忽略
     */
    boolean ignore() default false;

    /**
     * 字段类型
     */
    JdbcType jdbcType() default JdbcType.AUTO;

}
