/*
 * Runs a feedback form where the user types advice text and optional contact info and attaches
 * pictures picked from the gallery. Each picked picture is added to uploadArray, shown as a tile
 * in the llImage row and uploaded at once through FeedbackNetworkManager; a file over the size
 * limit is first compressed into a cache file and dropped if it is still too large. The row is
 * rebuilt from uploadArray by updateImage, so adding, deleting, upload success and upload failure
 * all go through that list and that method. Submit sends the trimmed text, the contact info and
 * the server paths of uploaded pictures, then closes the screen and posts FEEDBACK_CLOSE on the
 * event bus. Tile size is computed only after layout in onViewCreated, so tiles built before then
 * get imageSize 0.
 */
package com.garnorio.feature.feedback.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.garnorio.feature.feedback.R
import com.garnorio.feature.feedback.model.UploadModel
import com.garnorio.feature.feedback.network.FeedbackNetworkManager
import com.garnorio.feature.feedback.network.IFeedbackUploadImg

import app.init.AppDispatcher

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.base.core.module.ui.dialog.LoadingDialog
import com.base.core.module.util.ImageCompressor
import app.common.support.log.core.logger.Logger
import app.vpn.sdk.feedback.api.FeedbackCallback
import com.base.core.module.util.event.Analytics
import app.common.context.core.AppContext
import app.common.lib.base.utils.ToastUtils
import app.core.NetworkUtils
import com.base.lib.app.utils.DensityUtils
import thread.ThreadUtils
import theme.core.content.res.ColorUtils
import event.bus.core.EventBus

import java.io.File
import java.util.ArrayList
import java.util.UUID

class FeedbackFragment : FeedbackBaseFragment() {


    companion object {
        /**
         * Request code for the gallery pick; it has the same value, 1, as REQUEST_CODE, which is
         * what onActivityResult compares against, so pick results are recognized through that
         * match.
         */
        const val FEEDBACK_SELECT_IMAGE = 1


        /**
         * Returns only the arguments Bundle, with the entry source under FROM, which the caller
         * must set on the fragment; onCreateView reads it back into from, which tags every
         * analytics event.
         */
        fun newInstance(from: String): Bundle {
            val bundle = Bundle()
            bundle.putString(FROM, from)
            return bundle
        }

        const val FROM = "from"


        /**
         * Posted on the event bus both when back is tapped and after a submit.
         */
        const val FEEDBACK_CLOSE = "feedback_close"


        /**
         * Broadcast just before the gallery picker is opened.
         */
        const val FEEDBACK_ACTION_CHOOSE_PICTURE = "com.garnorio.feature.feedback.publish.CHOOSE_PICTURE"
    }

    /**
     * Cap on the advice text, enforced by an InputFilter and shown in tvMaxLength as "/1000".
     */
    private var maxLength = 1000
    private var contentView: View? = null
    /**
     * Side length in pixels of each tile; 0 until the runnable posted in onViewCreated computes
     * it.
     */
    private var imageSize = 0
    /**
     * Limit in megabytes compared with getFileSize; a 4.5 MB file exceeds 3 and gets compressed.
     */
    private val maxPictureSize = 3
    private var loadingDialog: LoadingDialog? = null
    /**
     * Used both for the storage permission request and for matching the gallery result.
     */
    private val REQUEST_CODE = 1
    /**
     * Ordered pictures; a tile's child index in llImage equals its position here, which is what
     * delete-by-index relies on.
     */
    private var uploadArray: MutableList<UploadModel> = ArrayList()
    /**
     * Bytes per megabyte, 1,048,576.
     */
    private val SIZE_MB = 1024L * 1024L
    /**
     * Analytics source, kept when no FROM argument is supplied.
     */
    private var from: String = "slidebar"


    /**
     * Looks up views in the fragment's root view; before onCreateView or after the view is
     * destroyed it returns null, and the casts at the call sites would then throw.
     */
    private fun findViewById(id : Int):View?{
        return view?.findViewById<View>(id)
    }


    /**
     * The add tile gets a start margin of qb_px_14 only when other tiles already precede it, so a
     * lone add tile sits flush at the start; tapping it goes to goSelectImage.
     */
    private fun createAddImage(): View {
        val addView = LayoutInflater.from(context).inflate(R.layout.feedback_image_create, findViewById(R.id.llImage) as LinearLayout, false)
        val params = LinearLayout.LayoutParams(imageSize, imageSize)
        var separatorSize = 0
        if ((findViewById(R.id.llImage) as LinearLayout).childCount > 0) {
            separatorSize = context!!.resources.getDimensionPixelOffset(R.dimen.qb_px_14)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.marginStart = separatorSize
        } else {
            params.leftMargin = separatorSize
        }
        addView.layoutParams = params
        addView.setOnClickListener { goSelectImage() }
        return addView
    }

    /**
     * The same margin rule keyed on index puts no gap before the first tile. The delete icon
     * removes by index, and Glide loads the local path with center crop and rounded corners. A
     * failed upload shows flFail, and tapping the tile retries; the listener checks isSuccess
     * again because the model may have changed since the tile was built.
     */
    private fun createImage(model: UploadModel, index: Int): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.feedback_image, findViewById(R.id.llImage) as LinearLayout, false)
        val params = LinearLayout.LayoutParams(imageSize, imageSize)
        var separatorSize = 0
        if (index > 0) {
            separatorSize = context!!.resources.getDimensionPixelOffset(R.dimen.qb_px_14)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.marginStart = separatorSize
        } else {
            params.leftMargin = separatorSize
        }
        itemView.layoutParams = params
        itemView.findViewById<ImageView>(R.id.ivDelete)!!.setOnClickListener { deleteImage(index) }
        val imageView = itemView.findViewById<ImageView>(R.id.imageView)!!
        Glide.with(imageView.context).load(model.path)
            .apply(
                RequestOptions().transforms(
                    CenterCrop(),
                    RoundedCorners(imageView.resources.getDimensionPixelOffset(R.dimen.dp_4))
                )
            )
            .into(imageView)
        val failLayout = itemView.findViewById<FrameLayout>(R.id.flFail)!!
        if (model.isSuccess) {
            failLayout.visibility = View.GONE
        } else {
            failLayout.visibility = View.VISIBLE
            itemView.setOnClickListener {
                if (!model.isSuccess) {
                    uploadImage(model)
                }
            }
        }
        return itemView
    }

    /**
     * An index past the end of the list is ignored.
     */
    private fun deleteImage(position: Int) {
        if (position >= uploadArray.size) {
            return
        }
        uploadArray.removeAt(position)
        updateImage()
    }

    /**
     * Uses the internal cache directory only when external storage is both not mounted and
     * removable; otherwise it takes the external cache directory and asserts it is non-null.
     */
    private fun getDiskCachePath(context: Context): String {
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState() && Environment.isExternalStorageRemovable()) {
            val cacheDir = context.cacheDir
            return cacheDir.path
        }
        val cacheDir = context.externalCacheDir
        return cacheDir!!.path
    }

    /**
     * On M and above, without write storage permission it asks for it and returns;
     * onRequestPermissionsResult calls back here once it is granted. A failure to launch the
     * picker is only logged.
     */
    private fun goSelectImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE)
                return
            }
        }
        activity?.sendBroadcast(Intent(FEEDBACK_ACTION_CHOOSE_PICTURE))
        try {
            // ACTION_PICK on external images returns a content uri that onActivityResult resolves
            // to a file path.
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            //设置为可读uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(intent, FEEDBACK_SELECT_IMAGE)
        } catch (e: Exception) {
            var name = FeedbackFragment::class.java.simpleName
            Logger.error(name, e.message, e)
        }
    }

    /**
     * Dismisses only while the activity is still alive, since an upload callback can arrive after
     * the user has left.
     */
    internal fun hidLoading() {
        if (activity != null && !activity!!.isFinishing) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * 初始化事件
     */
    private fun initEvent() {
        // 触摸删除按钮删除图片
        (findViewById(R.id.llImage) as LinearLayout).setOnTouchListener(object : View.OnTouchListener {
            // Gesture state: whether DOWN landed on a delete icon, and the index of the child that
            // was hit.
            private var pressedDelete = false
            private var pressedIndex = 0
            // A DOWN on a delete icon consumes the gesture so that the matching UP also arrives
            // here. Deletion fires only if UP also lands on a delete icon, and the index removed
            // is the one found at UP. Returning pressedDelete lets other touches pass through to
            // the tiles.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // 点击位置
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    pressedDelete = false
                    pressedIndex = 0
                    if (findPressedDelete(event)) {
                        return true
                    }
                } else if (event != null && event.action == MotionEvent.ACTION_UP) {
                    // 当按下位置与抬起位置都在删除按钮中触发删除
                    if (pressedDelete) {
                        if (findPressedDelete(event)) {
                            deleteImage(pressedIndex)
                            pressedDelete = false
                            pressedIndex = 0
                        }
                        return true
                    }
                }
                return pressedDelete
            }

            /**
             * 寻找按下时的删除按钮
             */
            fun findPressedDelete(event: MotionEvent): Boolean {
                // Compares raw screen coordinates with each icon's on-screen bounds, edges
                // inclusive; an icon at x 100 and 40 px wide counts rawX 140 as inside. Children
                // without ivDelete, such as the add tile, are skipped.
                val rawX = event.rawX
                val rawY = event.rawY
                val childCount = (findViewById(R.id.llImage) as LinearLayout).childCount
                for (i in 0 until childCount) {
                    // 寻找删除按钮
                    val deleteView = (findViewById(R.id.llImage) as LinearLayout).getChildAt(i).findViewById<ImageView>(R.id.ivDelete) ?: continue

                    // 查看当前触摸位置是不是在这个图标中
                    val locationArray = intArrayOf(0, 0)
                    deleteView.getLocationOnScreen(locationArray)
                    if (rawX >= locationArray[0]
                        && rawX <= locationArray[0] + deleteView.width
                        && rawY >= locationArray[1]
                        && rawY <= locationArray[1] + deleteView.height
                    ) {
                        pressedIndex = i
                        pressedDelete = true
                        return true
                    }
                }
                return false
            }
        })
        (findViewById(R.id.etAdVise) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Refreshes the character counter and re-evaluates the submit button after every edit.
            override fun afterTextChanged(s: Editable?) {
                (findViewById(R.id.tvCurTextNum) as TextView).text = ((findViewById(R.id.etAdVise) as EditText).text.length).toString()
                updateSubimtStatus()
            }
        })
        // 提交事件
        (findViewById(R.id.btnSubmit) as Button).setOnClickListener { uploadSubmit() }
        (findViewById(R.id.flBack) as FrameLayout).setOnClickListener { v ->
            val view =  activity?.currentFocus
            // Hides the keyboard through the focused view's window, or through the decor view when
            // nothing has focus, before leaving the screen.
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager //输入法管理类实例
            if (view != null) {
                imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)//隐藏键盘
            } else {
                imm.hideSoftInputFromWindow(activity?.window?.decorView?.windowToken, 0)
            }
            // Leaving the screen this way also posts FEEDBACK_CLOSE.
            activity?.onBackPressed()
            EventBus.getInstance().post(FEEDBACK_CLOSE)
        }
    }

    private fun showLoading() {
        if (activity != null && !activity!!.isFinishing) {
            loadingDialog?.show()
        }
    }

    /**
     * Clears the row and adds one tile per model, with its index, then an add tile while there are
     * fewer than four pictures, and updates the count label. It returns early when llImage is
     * gone, for example when an upload callback runs after the view was destroyed.
     */
    internal fun updateImage() {
        val llImage = findViewById(R.id.llImage) ?: return
        (findViewById(R.id.llImage) as LinearLayout).removeAllViews()
        var index = 0
        for (model in uploadArray) {
            (findViewById(R.id.llImage) as LinearLayout).addView(createImage(model, index))
            index++
        }
        // 显示添加按钮
        if (uploadArray.size < 4) {
            (findViewById(R.id.llImage) as LinearLayout).addView(createAddImage())
        }
        (findViewById(R.id.tvPhoneNum) as TextView).text = uploadArray.size.toString()
    }

    /**
     * Submit is enabled only when the advice text has non-whitespace content; otherwise it is
     * dimmed to alpha 0.5 and made non-clickable.
     */
    private fun updateSubimtStatus() {
        val str = (findViewById(R.id.etAdVise) as EditText).text
        if (TextUtils.isEmpty(str.trim())) {
            (findViewById(R.id.btnSubmit) as Button).alpha = 0.5f
            (findViewById(R.id.btnSubmit) as Button).isClickable = false
        } else {
            (findViewById(R.id.btnSubmit) as Button).alpha = 1.0f
            (findViewById(R.id.btnSubmit) as Button).isClickable = true
        }
    }

    /**
     * Does nothing when the file is missing. Over 3 MB, the picture is compressed to a random jpg
     * in the cache; if it is still over 3 MB it is dropped with a toast. For example, 5 MB
     * compressed to 2 MB gets uploaded, while 5 MB compressed to 3.2 MB is removed. The upload
     * callback records the outcome on the model, rebuilds the row and deletes the compressed copy.
     */
    private fun uploadImage(model: UploadModel) {
        var file = File(model.path)
        var isCompressed = false
        if (file.exists()) {
            if (getFileSize(file.length()) > maxPictureSize) {
                val saveFile = getDiskCachePath(
                    context!!
                ) + '/' + UUID.randomUUID() + ".jpg"
                val path = ImageCompressor.compress(file.absolutePath, saveFile)
                // An empty path from ImageCompressor counts as failure. This image's entry
                // is dropped and the row is rebuilt.
                if (path.isEmpty() && uploadArray.size > 0) {
                    uploadArray.remove(model)
                    updateImage()
                    return
                }
                file = File(path)
                isCompressed = true
                val newSize = getFileSize(file.length())
                // The test is strictly greater, so exactly 3.0 MB still uploads.
                if (newSize > maxPictureSize) {
                    if (uploadArray.size > 0) {
                        uploadArray.remove(model)
                    }
                    updateImage()
                    ToastUtils.showToast(context, R.string.picture_too_big)
                    return
                }
            }
            showLoading()
            FeedbackNetworkManager.INSTANCE.uploadFile(true, null, file.absolutePath,
                object : IFeedbackUploadImg {
                    override fun onUpload(success: Boolean, filepath: String) {
                        // The upload callback may come on another thread, so hiding the loader and
                        // rebuilding the views are moved onto the UI thread.
                        ThreadUtils.runOnUiThread(Runnable {
                            hidLoading()
                            // Success rebuilds the row too, so a retried tile drops its fail
                            // overlay.
                            if (success) {
                                model.netPath = filepath
                                model.isSuccess = true
                                updateImage()
                            } else {
                                context?.let { ToastUtils.showToast(it, R.string.upload_fail) }
                                model.isSuccess = false
                                updateImage()
                            }
                            // 上传结束后删除压缩图
                            if (isCompressed && file.exists()) {
                                // Only the compressed cache copy is removed; the user's picked
                                // file is left alone.
                                file.delete()
                            }
                        })
                    }
                })
        }
    }

    /**
     * Aborts with a toast when there is no network. Only models with a non-empty netPath are sent,
     * so pending or failed uploads are left out. commitFeedback takes no callback, so the thanks
     * toast, the close and the submit event follow right after the call.
     */
    private fun uploadSubmit() {
        // 检测网络状态
        val networkState = NetworkUtils.isNetworkConnected(AppContext.get())
        if (!networkState) {
            Toast.makeText(context, getString(R.string.feedback_network_error), Toast.LENGTH_SHORT)
                .show()
            return
        }
        val netPathArray: MutableList<String> = ArrayList()
        for (model in uploadArray) {
            if (model.netPath != null && model.netPath!!.isNotEmpty()) {
                netPathArray.add(model.netPath!!)
            }
        }
        FeedbackNetworkManager.INSTANCE.commitFeedback(
            (findViewById(R.id.etAdVise) as EditText).text.toString()
                .trim(), (findViewById(R.id.etContactInfo) as EditText).text.toString()
                .trim(), netPathArray
        )
        ToastUtils.showToast(context, R.string.thanks_your)
        activity?.onBackPressed()
        EventBus.getInstance().post(FEEDBACK_CLOSE)
        Analytics.onEvent(from, "submit")
    }

    /**
     * Divides as doubles to keep fractions; 3,145,728 / 1,048,576 gives 3.0.
     */
    private fun executeDivide(a: Long, b: Long): Double {
        return a * 1.0 / b * 1.0
    }

    /**
     * Converts a byte length to megabytes for comparison with maxPictureSize.
     */
    fun getFileSize(length: Long): Double {
        return executeDivide(length, SIZE_MB)
    }

    /**
     * The picked uri is queried for its DATA column to get a file path. The new model is appended,
     * the row is rebuilt so the tile appears at once, and then the upload starts. Any exception,
     * such as a null cursor or a missing column, is printed and the pick is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.data != null) {
            val uri = data.data
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = activity!!.contentResolver.query(
                uri!!, proj, null,
                null, null
            )
            try {
                cursor!!.moveToFirst()
                val columnIndex = cursor.getColumnIndex(proj[0])
                val path = cursor.getString(columnIndex)
                val model = UploadModel(path, true, null)
                uploadArray.add(model)
                updateImage()
                uploadImage(model)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reads the entry source from the arguments before logging the impression event.
        contentView = inflater.inflate(R.layout.feedback_fragment_edit, container, false)
        from = arguments?.getString(FROM)?: from
        Analytics.onEvent(from, "imp")
        return contentView
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Logs the back event whenever the view is destroyed, including after a submit.
        Analytics.onEvent(from, "back")
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Checks the permission again instead of reading grantResults; when it is granted, the
        // picker is reopened.
        if (requestCode == REQUEST_CODE) {
            // 成功
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                goSelectImage()
            } else {
                Toast.makeText(context, R.string.feedback_no_permissions, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 加载
        loadingDialog = LoadingDialog(context)

        (findViewById(R.id.llImage) as LinearLayout).post(object : Runnable {
            override fun run() {
                if ((findViewById(R.id.llImage) as LinearLayout?) == null) {
                    return
                }
                //图片外边距
                val dimensionPixelOffset =  context?.resources?.getDimensionPixelOffset(R.dimen.qb_px_24)?:0
                //图片边长
                imageSize =
                    ((findViewById(R.id.llImage) as LinearLayout).width - (dimensionPixelOffset * 4)) / 4
                (findViewById(R.id.llImage) as LinearLayout).layoutParams.height =
                    imageSize + (context?.resources?.getDimensionPixelOffset(R.dimen.qb_px_24)?:0)
                (findViewById(R.id.llImage) as LinearLayout).requestLayout()
                updateImage()
            }
        })
        (findViewById(R.id.tvMaxLength) as TextView).text =
            "/$maxLength"
        (findViewById(R.id.etAdVise) as EditText).filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        // On Lollipop and above the toolbar is pushed below the status bar by its height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val marginLayoutParams = (findViewById(R.id.toolbar) as FrameLayout).layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.topMargin = getStatusBarHeight(context!!)
        }
        (findViewById(R.id.llTopParent) as LinearLayout).setBackgroundDrawable(getRectangleShapeDrawable(
            ColorUtils.getColor(
                context, R.color.divider
            ), DensityUtils.toPx(
                context, 4f
            )
        ))
        (findViewById(R.id.llMiddleParent) as LinearLayout).setBackgroundDrawable(getRectangleShapeDrawable(
            ColorUtils.getColor(
                context, R.color.divider
            ), DensityUtils.toPx(
                context, 4f
            )
        ))
        (findViewById(R.id.llEndParent) as LinearLayout).setBackgroundDrawable(getRectangleShapeDrawable(
            ColorUtils.getColor(
                context, R.color.divider
            ), DensityUtils.toPx(
                context, 4f
            )
        ))
        // The FeedbackCallback service can supply the submit button background; otherwise a
        // rounded rectangle in colorPrimary is used.
        val buttonDrawable =
            AppDispatcher.getService(FeedbackCallback::class.java).buttonDrawable
        if (buttonDrawable != null) {
            (findViewById(R.id.btnSubmit) as Button).setBackgroundDrawable(buttonDrawable)
        } else {
            (findViewById(R.id.btnSubmit) as Button).setBackgroundDrawable(getRectangleShapeDrawable(
                ColorUtils.getColor(
                    context, R.color.colorPrimary
                ), DensityUtils.toPx(
                    context, 4f
                )
            ))
        }
        initEvent()
        // Must run after initEvent, because setOnClickListener makes the button clickable again
        // and this call then applies the empty-text state.
        updateSubimtStatus()
    }
}
