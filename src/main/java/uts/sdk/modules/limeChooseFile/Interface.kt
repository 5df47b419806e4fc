package uts.sdk.modules.limeChooseFile

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * A file picked and copied to the app cache.
 */
interface ChooseFile {
	var type: String
	var name: String
	var size: Number
	var path: String
	var time: Number
}

open class ChooseFileSuccessCallbackResult(
	var tempFiles: UTSArray<ChooseFile>,
	var errMsg: String
) : UTSObject()

interface GeneralCallbackResult {
	var errCode: Number
	var errMsg: String
}

open class GeneralCallbackResultImpl(
	override var errCode: Number,
	override var errMsg: String
) : GeneralCallbackResult
