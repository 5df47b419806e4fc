/*
 * Typed options for chooseFile: count limits how many files are accepted, type picks the MIME
 * filter and the copy rule, extension lists extensions that are not copied, and the callbacks
 * receive the results.
 */
package uts.sdk.modules.limeChooseFile

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class ChooseFileOption(
	// 最多可选择的文件个数
	var count: Number? = null,
	// 所选的文件的类型 默认 all
	var type: String? = null,
	var extension: UTSArray<String>? = null,
	var success: ((res: ChooseFileSuccessCallbackResult) -> Unit)? = null,
	var fail: ((res: GeneralCallbackResult) -> Unit)? = null,
	var complete: ((res: GeneralCallbackResult) -> Unit)? = null
) : UTSObject()
