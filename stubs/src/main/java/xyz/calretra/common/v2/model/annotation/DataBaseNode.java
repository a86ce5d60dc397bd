// Stand-in for the AMPS/ASNP common library's DataBaseNode: marks a model field as the database
// column `column`; encode says whether the stored value is encoded.
package xyz.calretra.common.v2.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DataBaseNode {
    String column();

    boolean encode() default true;
}
