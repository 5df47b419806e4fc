package uts.sdk.modules.limeChooseFile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import documents.LocalDocumentsProvider
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UniActivity
import io.dcloud.uts.utsArrayOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChooseFileTest {
    private lateinit var activity: UniActivity
    private var success: ChooseFileSuccessCallbackResult? = null
    private var fail: GeneralCallbackResult? = null
    private var complete: GeneralCallbackResult? = null

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(LocalDocumentsProvider::class.java, LocalDocumentsProvider.AUTHORITY)
        activity = Robolectric.buildActivity(UniActivity::class.java).setup().get()
    }

    private fun options(type: String? = null, count: Number? = null, extension: UTSArray<String>? = null) =
        ChooseFileOption(count, type, extension, { success = it }, { fail = it }, { complete = it })

    private fun uriOf(name: String, text: String = name): Uri =
        LocalDocumentsProvider.uriOf(File(activity.filesDir, name).apply { writeText(text) })

    /** Answers the picker as the system does; no file cancels it. */
    private fun pick(vararg uris: Uri, requestCode: Int = REQUEST_CODE_CHOOSE_FILE) {
        val resultCode = if (uris.isEmpty()) Activity.RESULT_CANCELED else Activity.RESULT_OK
        shadowOf(activity).callOnActivityResult(requestCode, resultCode, LocalDocumentsProvider.resultOf(uris.toList()))
    }

    private fun names() = success!!.tempFiles.map { it.name }

    private fun assertFailed() {
        assertNull(success)
        assertEquals(9010002, fail!!.errCode)
        assertEquals(fail, complete)
    }

    private fun pickerIntent(options: ChooseFileOption): Intent {
        chooseFile(options)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(REQUEST_CODE_CHOOSE_FILE, started.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        return started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    }

    @Test
    fun opensSystemPicker() {
        val intent = pickerIntent(options("image", 1))
        assertEquals(Intent.ACTION_GET_CONTENT, intent.action)
        assertEquals(setOf(Intent.CATEGORY_OPENABLE), intent.categories)
        assertEquals("image/*", intent.type)
        assertEquals(false, intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true))
    }

    @Test
    fun pickerTypeAndMultipleFollowOptions() {
        assertEquals("*/*", pickerIntent(options()).type)
        assertEquals("*/*", pickerIntent(options("file", 2)).type)
        assertEquals("video/*", pickerIntent(options("video")).type)
        assertNull(pickerIntent(options("doc")).type)
        assertEquals(true, pickerIntent(options(count = 2)).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
    }

    @Test
    fun onePickedFileIsCopiedToCache() {
        chooseFile(options())
        pick(uriOf("a.pdf", "hello"))
        val file = success!!.tempFiles[0]
        assertEquals(listOf("a.pdf", 5L, "file"), listOf(file.name, file.size, file.type))
        assertEquals(activity.cacheDir.path + "/a.pdf", file.path)
        assertEquals("hello", File(file.path).readText())
        assertEquals("chooseFile:ok", success!!.errMsg)
        assertEquals(listOf(9010001, "chooseFile:ok"), listOf(complete!!.errCode, complete!!.errMsg))
        assertEquals(listOf<String>(), File("/proc/self/fd").listFiles()!!.map { it.canonicalPath }.filter { it.startsWith(activity.dataDir.canonicalPath) })
    }

    @Test
    fun severalPickedFilesWithinCount() {
        chooseFile(options(count = 2))
        pick(uriOf("a.png"), uriOf("b.mp4"))
        assertEquals(listOf("image", "video"), success!!.tempFiles.map { it.type })
        assertEquals("b.mp4", File(success!!.tempFiles[1].path).readText())

        success = null
        chooseFile(options(count = 2))
        pick(uriOf("a.png"), uriOf("b.png"), uriOf("c.png"))
        assertFailed()
    }

    @Test
    fun filesNotCopiedAreDropped() {
        chooseFile(options(extension = utsArrayOf("pdf")))
        pick(uriOf("a.pdf"))
        assertFailed()
    }

    @Test
    fun cacheRulesFollowTypeAndExtension() {
        chooseFile(options("file", extension = utsArrayOf("tar.gz", "")))
        pick(uriOf("a.png"), uriOf("b.txt"), uriOf("c.tar.gz"), uriOf("readme"))
        assertEquals(listOf("b.txt", "c.tar.gz", "readme"), names())

        success = null
        chooseFile(options("image", extension = utsArrayOf("txt")))
        pick(uriOf("a.png"), uriOf("b.txt"))
        assertEquals(listOf("a.png"), names())

        success = null
        chooseFile(options("doc"))
        pick(uriOf("a.png"))
        assertFailed()
    }

    @Test
    fun fileUriTakesNameAndSizeFromPath() {
        chooseFile(options())
        pick(Uri.fromFile(File(activity.filesDir, "note.txt").apply { writeText("abc") }))
        val file = success!!.tempFiles[0]
        assertEquals(listOf("note.txt", 3L), listOf(file.name, file.size))
    }

    @Test
    fun cancelledPickerFails() {
        chooseFile(options())
        pick()
        assertFailed()
    }

    @Test
    fun otherRequestCodeFailsAndKeepsListening() {
        chooseFile(options())
        pick(uriOf("a.pdf"), requestCode = 7)
        assertFailed()
        pick(uriOf("a.pdf"))
        assertEquals(listOf("a.pdf"), names())
    }

    @Test
    fun onlyLatestRequestIsAnswered() {
        chooseFile(ChooseFileOption(success = { throw AssertionError("previous request answered") }))
        chooseFile(options())
        pick(uriOf("a.pdf"))
        assertEquals(listOf("a.pdf"), names())
    }

    @Test
    fun chooseFileByJsAnswersThroughCallbacks() {
        val answers = mutableListOf<Any?>()
        val record = object : UTSCallback() {
            override fun invoke(vararg args: Any?) = answers.add(args.single())
        }
        val options = ChooseFileOptionJSONObject().apply { success = record; fail = record; complete = record }
        chooseFileByJs(options)
        pick(uriOf("a.pdf"))
        assertEquals(listOf("a.pdf"), (answers[0] as ChooseFileSuccessCallbackResult).tempFiles.map { it.name })
        assertEquals(9010001, (answers[1] as GeneralCallbackResult).errCode)

        answers.clear()
        chooseFileByJs(options)
        pick()
        assertEquals(listOf(9010002, 9010002), answers.map { (it as GeneralCallbackResult).errCode })
    }
}
