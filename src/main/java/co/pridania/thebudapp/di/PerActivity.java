/*
 * Dagger scope annotation, kept at runtime, for bindings shared within one scoped component.
 */
package co.pridania.thebudapp.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {
}
