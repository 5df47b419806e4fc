/*
 * Opens the system file picker and turns its activity result into success, fail and complete
 * callbacks. One top-level listener, resultFunction, is replaced on each call, so only the latest
 * request gets results. The listener unregisters itself when a result with the matching request
 * code arrives. Each returned URI becomes a ChooseFileImpl, and only records with a non-empty
 * path, meaning cached copies, are reported.
 */
package uts.sdk.modules.limeChooseFile

import android.app.Activity
import android.content.Intent

import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.compareTo
import io.dcloud.uts.numberEquals
import io.dcloud.uts.utsArrayOf

/**
 * 错误主题
 */
val UniErrorSubject = "chooseFile\"";

/**
 * 错误信息
 */
val UniErrors = Map<Number, String>(
	utsArrayOf(
			utsArrayOf(9010001, "chooseFile:ok"),
			utsArrayOf(9010002, "ChooseFile:failed")
	)
);

/**
 * This request code is passed to startActivityForResult, and the listener checks it to recognise
 * this picker's result.
 */
val REQUEST_CODE_CHOOSE_FILE = 42;



var resultFunction: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? = null;

fun chooseFile(options: ChooseFileOption) {
	// Removes the listener left by an earlier call, so a stale listener does not also receive this
	// result.
	if (resultFunction != null) {
		UTSAndroid.offAppActivityResult(resultFunction!!);
	}
	val requestedType = options.type ?: "all";
	val intent = Intent(Intent.ACTION_GET_CONTENT);
	// An unrecognised type leaves the intent without a MIME type.
	when (requestedType) {
		"all", "file"-> {
			intent.setType("*/*")
		}
		"video" -> {
			intent.setType("video/*")
		}
		"image" -> {
			intent.setType("image/*")
		}
	}
	intent.addCategory(Intent.CATEGORY_OPENABLE);
	// Multiple selection is allowed unless count equals 1. A null count allows it.
	intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !numberEquals(options.count, 1));

	resultFunction = { requestCode: Int, resultCode: Int, data: Intent? ->
		if (requestCode == REQUEST_CODE_CHOOSE_FILE) {
			UTSAndroid.offAppActivityResult(resultFunction!!)
			if (resultCode == Activity.RESULT_OK && data != null) {
				val clipData = data.clipData
				val files = utsArrayOf<ChooseFile>();

				// A multi-select result arrives in clipData, and a single pick arrives in
				// data.data.
				if (clipData != null) {
					for (i in 0 until clipData.getItemCount()) {
						val uri = clipData.getItemAt(i).uri;
						val file = ChooseFileImpl(uri, options);
						if (file.path != "") {
							files.push(file);
						}
					}
				} else {
					val uri = data.data;
					if (uri != null) {
						val file = ChooseFileImpl(uri, options);
						if (file.path != "") {
							files.push(file);
						}
					}
				}
				// 判断是否超出选取个数
				val allowedNumber: Number = options.count ?: Int.MAX_VALUE;
				// A null count becomes Int.MAX_VALUE. For example, count 2 with three cached files
				// fails, and zero cached files always fails.
				if(files.length> 0 && allowedNumber>= files.length){
					options.success?.invoke(ChooseFileSuccessCallbackResult(files, "chooseFile:ok"));
					options.complete?.invoke(GeneralCallbackResultImpl(9010001, "chooseFile:ok"));
				}else{
					val errorMessage = "没有可用的文件或文件超过设置数量";
					val errorResult = GeneralCallbackResultImpl(9010002, errorMessage);
					options.fail?.invoke(errorResult);
					options.complete?.invoke(errorResult);
				}
			} else {
				val errorMessage = "没有可用的文件";
				val errorResult = GeneralCallbackResultImpl(9010002, errorMessage);
				options.fail?.invoke(errorResult);
				options.complete?.invoke(errorResult);
			}
		} else {
			// A result with another request code also triggers fail and complete, and the listener
			// stays registered.
			val errorMessage = "没有可用的文件";
			val errorResult = GeneralCallbackResultImpl(9010002, errorMessage);
			options.fail?.invoke(errorResult);
			options.complete?.invoke(errorResult);
		}
	}
	UTSAndroid.onAppActivityResult(resultFunction!!)
	UTSAndroid.getUniActivity()!!.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_CHOOSE_FILE);
}

/**
 * Each lambda forwards to the matching UTSCallback, and a callback that is null is skipped.
 */
fun chooseFileByJs(options: ChooseFileOptionJSONObject) {
	chooseFile(ChooseFileOption(
			options.count,
			options.type,
			options.extension,
			{ res: ChooseFileSuccessCallbackResult -> options.success?.invoke(res)},
			{ res: GeneralCallbackResult -> options.fail?.invoke(res)},
			{ res: GeneralCallbackResult -> options.complete?.invoke(res)},
	));
}
