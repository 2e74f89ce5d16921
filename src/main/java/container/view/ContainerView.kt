/*
 * Implementers expose one read-only, nullable root View through this property.
 */
package container.view

import android.view.View

interface ContainerView {
    val containerView: View?
}
