package uts.sdk.modules.limeChooseFile

import android.app.Activity
import android.content.Intent
import documents.LocalDocumentsProvider
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UniActivity
import io.dcloud.uts.utsArrayOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Plays the host page that calls chooseFileByJs and the person at the picker, who picks the local
 * files named in -Dfiles (comma-separated; none cancels). -Dtype, -Dcount and -Dextension are the
 * options. Left out of the test run: mvn -q -B test -Dtest=ChooseFileExample -Dfiles=...
 */
@RunWith(RobolectricTestRunner::class)
class ChooseFileExample {
    private fun property(name: String) = System.getProperty(name)?.takeIf { it.isNotEmpty() }

    private fun printing(label: String) = object : UTSCallback() {
        override fun invoke(vararg args: Any?): Any? {
            when (val res = args[0]) {
                is ChooseFileSuccessCallbackResult -> {
                    println("$label: ${res.errMsg}")
                    res.tempFiles.forEach { println("  ${it.name}, ${it.size} bytes, ${it.type}, ${it.path}") }
                }
                is GeneralCallbackResult -> println("$label: ${res.errCode} ${res.errMsg}")
            }
            return null
        }
    }

    @Test
    fun run() {
        Robolectric.setupContentProvider(LocalDocumentsProvider::class.java, LocalDocumentsProvider.AUTHORITY)
        val activity = Robolectric.buildActivity(UniActivity::class.java).setup().get()
        chooseFileByJs(ChooseFileOptionJSONObject().apply {
            type = property("type")
            count = property("count")?.toInt()
            extension = property("extension")?.split(",")?.let { utsArrayOf(*it.toTypedArray()) }
            success = printing("success")
            fail = printing("fail")
            complete = printing("complete")
        })

        val started = shadowOf(activity).nextStartedActivityForResult
        val picker = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        println("picker: ${picker.type}, allow multiple: ${picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)}")

        val uris = property("files")?.split(",")?.map { LocalDocumentsProvider.uriOf(File(it)) }.orEmpty()
        val resultCode = if (uris.isEmpty()) Activity.RESULT_CANCELED else Activity.RESULT_OK
        shadowOf(activity).receiveResult(started.intent, resultCode, LocalDocumentsProvider.resultOf(uris))
    }
}
