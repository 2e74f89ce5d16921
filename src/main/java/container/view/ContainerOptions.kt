package container.view

import kotlinx.android.extensions.CacheImplementation

/**
 * Selects the view cache implementation; a hash map by default.
 */
annotation class ContainerOptions(val cache: CacheImplementation = CacheImplementation.HASH_MAP)
