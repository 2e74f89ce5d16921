/*
 * A type-use marker kept in binaries but invisible to reflection.
 */
package parcelize

import kotlin.annotation.AnnotationRetention.BINARY
import kotlin.annotation.AnnotationTarget.TYPE

@Target(TYPE)
@Retention(BINARY)
annotation class RawValue
