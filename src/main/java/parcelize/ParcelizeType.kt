/*
 * A class-only marker stored in compiled binaries but not visible through reflection.
 */
package parcelize

import kotlin.annotation.AnnotationRetention.BINARY
import kotlin.annotation.AnnotationTarget.CLASS

@Target(CLASS)
@Retention(BINARY)
annotation class ParcelizeType
