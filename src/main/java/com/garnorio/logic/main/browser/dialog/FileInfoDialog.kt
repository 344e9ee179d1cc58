package com.garnorio.logic.main.browser.dialog

import android.content.Context
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.common.util.setOnSafeClickListener
import app.download.task2.DownloadUrl
import app.download.task2.TaskInfo
import app.download.task3.DownloadFile
import app.download.task3.DownloadGroup
import app.download.task3.ImageLoadRequest
import app.download.task3.TimedDownloadGroup
import app.download.task3.VideoInfo
import app.download.task3.WebDownloadHelper
import com.bumptech.glide.Glide
import com.garnorio.logic.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The file (or video) a page offers for download: cover, title, duration, the folder and one row
 * per file; the chosen file is handed to the download engine and the caller gets its task.
 */
class FileInfoDialog : BottomSheetDialogFragment() {

    private var data: DownloadGroup? = null
    private var downloadCallback: ((TaskInfo?) -> Unit)? = null
    private var animation = true
    private lateinit var vm: FileInfoVM

    fun setData(data: DownloadGroup): FileInfoDialog {
        this.data = data
        return this
    }

    fun setDownloadCallback(callback: (TaskInfo?) -> Unit): FileInfoDialog {
        this.downloadCallback = callback
        return this
    }

    fun supportAnimation(support: Boolean): FileInfoDialog {
        this.animation = support
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext().applicationContext
        vm = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                modelClass.getConstructor(Context::class.java).newInstance(context)
        }).get(FileInfoVM::class.java)
        // Recreated after a process death the dialog has no data, so it goes.
        if (data == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_file_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val group = data ?: return
        val cover = view.findViewById<ImageView>(R.id.iv_cover)!!
        vm.bindingValue(FileInfoVM.DATA_COVER).observe(viewLifecycleOwner) {
            when (it) {
                is ImageLoadRequest -> Glide.with(this).load(it.model).placeholder(it.size).error(it.size).into(cover)
                is Int -> cover.setImageResource(it)
            }
        }
        vm.bindingValue(FileInfoVM.DATA_TITLE).observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.tv_title)!!.text = it as String?
        }
        vm.bindingValue(FileInfoVM.DATA_DURATION).observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.tv_duration)!!.text = it as String?
        }
        vm.bindingValue(FileInfoVM.DATA_FOLDER).observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.tv_folder)!!.text = it as String?
        }
        vm.bindingValue(FileInfoVM.DATA_LIST).observe(viewLifecycleOwner) {
            @Suppress("UNCHECKED_CAST")
            showFiles(it as List<DownloadFile>? ?: emptyList())
        }
        vm.event(FileInfoVM.EVENT_ITEM_UPDATE).observe(viewLifecycleOwner) {
            val list = view.findViewById<LinearLayout>(R.id.layout_files)!!
            val pos = it as Int? ?: return@observe
            if (pos < list.childCount) bindFile(list.getChildAt(pos) as TextView, group.files[pos])
        }
        view.findViewById<View>(R.id.btn_download)!!.setOnSafeClickListener { download(group) }
        if (savedInstanceState == null) vm.initData(group)
    }

    override fun onStart() {
        super.onStart()
        if (!animation) dialog?.window?.setWindowAnimations(0)
    }

    private fun showFiles(files: List<DownloadFile>) {
        val list = requireView().findViewById<LinearLayout>(R.id.layout_files)!!
        list.removeAllViews()
        for (file in files) {
            val row = LayoutInflater.from(list.context).inflate(R.layout.item_file_info, list, false) as TextView
            bindFile(row, file)
            row.setOnClickListener {
                vm.selectedParseFile = file
                for (i in 0 until list.childCount) list.getChildAt(i).isSelected = files[i] === file
            }
            list.addView(row)
        }
    }

    // The row shows the file's label and, once its URL is checked, its size.
    private fun bindFile(row: TextView, file: DownloadFile) {
        val length = vm.resultMap[file.fid]?.result?.contentLength ?: -1
        val size = if (length > 0) Formatter.formatFileSize(row.context, length) else "-/-"
        row.text = if (file.label.isEmpty()) size else "${file.label}  $size"
        row.isSelected = vm.selectedParseFile === file
    }

    private fun download(group: DownloadGroup) {
        val file = vm.selectedParseFile ?: return
        val checked = vm.resultMap[file.fid]
        // A file that already has a task is not added again.
        checked?.taskInfo?.let {
            finish(it)
            return
        }
        val contentType = checked?.result?.contentType
        val mime = if (contentType.isNullOrEmpty()) file.mimeType ?: "" else contentType
        var title = group.title ?: ""
        if (!WebDownloadHelper.isValidFileName(title)) title = file.fid
        // A file link's name (URLUtil.guessFileName's) has an extension of its own and keeps it; a
        // video's title has none, dot or not, and gets the type's.
        val own = if (group is TimedDownloadGroup) "" else title.substringAfterLast('.', "")
        val name = WebDownloadHelper.withExtension(title, own.ifEmpty { file.resolveExtension(contentType) }, mime)
        val duration = (group as? TimedDownloadGroup)?.timestamp ?: 0L
        val task = WebDownloadHelper.buildTask(
            name,
            DownloadUrl(file.url, file.fid, file.headers),
            VideoInfo(name, group.thumb ?: "", duration, 0, group.subtitle)
        )
        finish(task)
    }

    private fun finish(task: TaskInfo?) {
        vm.cancelAllJob()
        dismissAllowingStateLoss()
        downloadCallback?.invoke(task)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isStateSaved || manager.isDestroyed) return
        super.show(manager, tag)
    }
}
