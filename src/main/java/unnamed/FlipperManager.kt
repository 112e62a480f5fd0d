package unnamed

import android.content.Context
import okhttp3.OkHttpClient

// Both methods are intentional no-ops.
object FlipperManager {
    /**
     * Safe to call from any build; the context is never used.
     */
    fun initialize(context: Context) {}
    /**
     * Returns without adding anything, so the builder stays unchanged.
     */
    fun addNetworkFlipperPlugin(clientBuilder: OkHttpClient.Builder){}
}
