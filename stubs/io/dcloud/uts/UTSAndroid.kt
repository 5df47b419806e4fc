// Stand-in for the uni-app Android runtime's host (io.dcloud.uts.UTSAndroid and its activity):
// UniActivity, once created, is the activity and context handed out, and passes each activity
// result to the listeners registered with onAppActivityResult.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

object UTSAndroid {
    internal var activity: Activity? = null
    internal val resultListeners = mutableListOf<(requestCode: Int, resultCode: Int, data: Intent?) -> Unit>()

    fun getUniActivity(): Activity? = activity

    fun getAppContext(): Context? = activity?.applicationContext

    /** The app's cache folder, ending with "/". */
    fun getAppCachePath(): String? = activity?.cacheDir?.path?.plus("/")

    fun onAppActivityResult(callback: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        resultListeners.add(callback)
    }

    fun offAppActivityResult(callback: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        resultListeners.remove(callback)
    }
}

open class UniActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UTSAndroid.activity = this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A copy, as a listener removes itself.
        UTSAndroid.resultListeners.toList().forEach { it(requestCode, resultCode, data) }
    }
}
