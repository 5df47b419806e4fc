/*
 * Untyped JSON form of ChooseFileOption for script callers. chooseFileByJs copies its fields and
 * wraps each UTSCallback in a typed lambda.
 */
package uts.sdk.modules.limeChooseFile

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class ChooseFileOptionJSONObject : UTSJSONObject() {
	// 最多可选择的文件个数
	open var count: Number? = null
	// 所选的文件的类型 默认 all
	open var type: String? = null
	open var extension: UTSArray<String>? = null
	open var success: UTSCallback? = null
	open var fail: UTSCallback? = null
	open var complete: UTSCallback? = null
}
