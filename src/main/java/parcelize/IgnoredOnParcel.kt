/*
 * A parameterless marker for properties that is kept only in source.
 */
package parcelize

import kotlin.annotation.AnnotationRetention.SOURCE
import kotlin.annotation.AnnotationTarget.PROPERTY

@Target(PROPERTY)
@Retention(SOURCE)
annotation class IgnoredOnParcel
