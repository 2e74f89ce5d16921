/*
 * Package-private marker annotation for parameters that callers must not pass as null.
 */
package com.garlelin.audio;

@interface NotNull {
}
