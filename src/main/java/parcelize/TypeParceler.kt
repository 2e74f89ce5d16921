/*
 * A parameterless type-use marker that exists only in source code.
 */
package parcelize

import kotlin.annotation.AnnotationRetention.SOURCE
import kotlin.annotation.AnnotationTarget.TYPE

@Target(TYPE)
@Retention(SOURCE)
annotation class TypeParceler
