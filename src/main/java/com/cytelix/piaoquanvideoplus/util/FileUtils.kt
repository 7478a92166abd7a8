/*
 * Builds the app's storage folders and offers helpers to delete, copy and rename files, save and
 * rotate bitmaps, hash files and format sizes. Every folder getter goes through getAppPath(NAME),
 * which joins savePath with the app folder name. Each getter then calls mkdirs on every read, so
 * callers can write straight into the returned path without creating it first. The deletion
 * helpers print or swallow exceptions and never report per-file success, and clearCreateTempFile
 * runs two of them on a background thread. Both saveBitmap overloads recycle the bitmap after
 * writing it as a quality-100 JPEG, so the caller must not use it afterwards.
 */
package com.cytelix.piaoquanvideoplus.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.cytelix.core.utils.LogUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.math.BigDecimal
import java.security.MessageDigest
import java.util.UUID

object FileUtils {

    private val SD_PATH = Environment.getExternalStorageDirectory().path//"/sdcard/"
    const val NAME = "SpeedPiaoquanVideo"//app的名字,用于存放图片的文件夹名
    const val CREATE_ALBUM_NAME = "mediaMaterial" //media远端下载存放文件夹
    const val OSS_DOWNLOAD_NAME = "ossMaterial" //远端图片下载存放文件夹
    const val FIX_VIDEO = "fixVideo" //视频修复存放文件夹

    const val CREATE_RECORD_MP3_NAME = "record_mp3" //录音mp3存放
    const val DOC_NAME = "doc" //文档存放
    const val CREATE_VIDEO_MP3_NAME = "videoMp3" //音视频分离后音频文件存放
    const val CREATE_VIDEO_OUTPUT_NAME = "output" //视频输出
    const val CREATE_TEMPO_VIDEO_OUTPUT_NAME = "tempo" //变速视频输出
    const val CREATE_VIDEO_CACHE_NAME = "videoCache" //视频缓存文件

    const val TAG = "FileUtils"

    /**
     * Only builds the string and creates nothing on disk; the result ends with a separator, e.g.
     * NAME gives "<root>/SpeedPiaoquanVideo/", and a null name produces the literal segment
     * "null".
     */
    fun getAppPath(name: String?): String {
        return savePath + File.separator + name + File.separator
    }

    //沙盒目录或sd卡根目录
    private val savePath: String
        get() {
            var filePath: String
            //高版本使用沙盒存储
            filePath = if (Build.VERSION.SDK_INT > 29) {
                // The !! throws if getExternalFilesDir returns null, which happens when external
                // storage is unavailable.
                Utils.getApp().getExternalFilesDir(null)!!.absolutePath
            } else {
                Environment.getExternalStorageDirectory().path
            }
            return filePath
        }

    //获取app根目录,不存在则创建
    val path: String
        get() {
            val filePath = getAppPath(NAME)
            val file = File(filePath)
            // The result of mkdirs is ignored, so the path is returned even when creation failed.
            if (!file.exists()) {
                file.mkdirs()
            }
            return filePath
        }

    //创建裁剪后的图片文件夹
    val cropDir: String
        @JvmStatic
        get() {
            val cavepath = getAppPath(NAME)
            // Unlike path, this and the getters below return absolutePath with no trailing
            // separator, so callers must add one before appending a file name.
            val file = File(cavepath, "crop")
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath
        }

    /**
     * 获取上传文件根目录
     */
    val uploadDir: String
        get() {
            val cavepath = getAppPath(NAME)
            // A multi-segment child makes mkdirs create every missing intermediate folder, here
            // both "upload" and "piaoquan".
            val file = File(cavepath, "upload/piaoquan")
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath
        }

    /**
     * 文案配音生成文件存放
     */
    val tempSpeechDir: String
        get() {
            val cavepath = getAppPath(NAME)
            val file = File(cavepath, "create/tempSpeech/piaoquan")
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath
        }

    /**
     * media远端下载
     */
    val mediaDownloadDir: String
        get() {
            val cavepath = getAppPath(NAME)
            val file = File(cavepath, "create/$CREATE_ALBUM_NAME")
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath
        }

    /**
     * oss远端下载
     */
    val ossDownloadDir: String
        get() {
            val cavepath = getAppPath(NAME)
            val file = File(cavepath, "create/$OSS_DOWNLOAD_NAME")
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath
        }

    /**
     * res远端下载
     */
    val resDownloadDir: String
        get() {
            val cavepath = getAppPath(NAME)
            val file = File(cavepath, "create/res/piaoquan")
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath
        }

    /**
     * 文件修复输出
     */
    val fixVideo: String
        get() {
            val cavepath = getAppPath(NAME)
            val file = File(cavepath, "create/$FIX_VIDEO")
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath
        }

    /**
     * Behaves like the property getters, but is written as a function.
     */
    fun getDoc(): String {
        val cavePath = getAppPath(NAME)
        val file = File(cavePath, DOC_NAME)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }

    /**
     * 视频生成输出路径
     */
    val createVideoMuxerOutputDir: String
        get() {
            val cavepath = getAppPath(NAME)
            val file = File(cavepath, "create/output/piaoquan")
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath
        }

    /**
     * 视频生成变速输出路径
     */
    val createTempoVideoOutputDir: String
        get() {
            val cavepath = getAppPath(NAME)
            val file = File(cavepath, "create/tempo/piaoquan")
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath
        }

    /**
     * 分离mp3输出路径
     */
    val createVideoMp3OutputDir: String
        get() {
            val cavepath = getAppPath(NAME)
            val file = File(cavepath, "create/$CREATE_VIDEO_MP3_NAME/piaoquan")
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath
        }

    /**
     * 输出录音mp3
     */
    val createRecordMp3OutputDir: String
        get() {
            val cavepath = getAppPath(NAME)
            val file = File(cavepath, "create/$CREATE_RECORD_MP3_NAME/piaoquan")
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath
        }

    /**
     * 视频缓存路径
     */
    val createVideoCacheOutputDir: String
        get() {
            val cavepath = getAppPath(NAME)
            val file = File(cavepath, "create/$CREATE_VIDEO_CACHE_NAME/piaoquan")
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath
        }

    /**
     * Builds on uploadDir, so the parent folder is created first; a null uploadId makes the File
     * constructor throw NullPointerException.
     */
    fun getUploadTaskDir(uploadId: String?): String {
        val uploadDir = uploadDir
        val file = File(uploadDir, uploadId)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }

    fun getEditCoverDir():String{
        val cavepath = getAppPath(NAME)
        val file = File(cavepath, "editScreenShot/piaoquan")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath

    }

    /*
	 * 文件删除
	 */
    fun delteFile(path: String) {
        try {
            // An empty path is rejected before the existence check; the result of delete is
            // ignored and exceptions are swallowed, so the caller cannot tell whether deletion
            // succeeded.
            if (!TextUtils.isEmpty(path) && isFileExists(path)) {
                val file = File(path)
                file.delete()
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * 删除文件,创建新文件
     */
    fun deleteOldFileAndCreateFile(path: String?): Boolean {
        // A null or empty path returns false without touching the disk.
        if (!TextUtils.isEmpty(path)) {
            val file = File(path)
            // The old file is removed first, so a successful call leaves a new empty file;
            // createNewFile returns false if the file still exists, and a missing parent folder
            // raises IOException, which also yields false.
            if (file.exists()) {
                file.delete()
            }
            return try {
                file.createNewFile()
            } catch (e: java.io.IOException) {
                e.printStackTrace()
                false
            }
        }
        return false
    }


    /*
   * 批量删除文件夹下的文件
   *
   * */
    fun deleteFiles(root: File) {
        // listFiles returns null when root is not a readable directory, which ends the call; only
        // regular files at the top level are deleted, and subfolders with their contents are kept.
        val files = root.listFiles() ?: return
        for (temp in files) {
            if (!temp.isDirectory) {
                if (temp.exists()) {
                    try {
                        temp.delete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /*
    * 删除文件(批量删除文件夹下的除了input之外的全部文件)
    * */
    fun deleteOtherAllFiles(dir: String?, input: String) {
        // Nothing is deleted unless both strings are non-empty, dir is a directory and input
        // exists; dir is known non-null when isDirExists runs, so its !! cannot throw here.
        if (!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(input) && isDirExists(
                dir
            ) && isFileExists(input)
        ) {
            val files = File(dir).listFiles() ?: return
            for (temp in files) {
                if (!temp.isDirectory) {
                    if (temp.exists()) {
                        try {
                            // Uses an exact string comparison against each child's absolute path,
                            // so input must be spelled the same way; a relative or differently
                            // written path to the same file will not match, and that file is
                            // deleted too.
                            if (temp.absolutePath != input) {
                                temp.delete()
                                LogUtils.d(TAG, "删除的文件为:${temp.absolutePath}")

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除文件(批量删除文件夹下包含contain的文件)
     * @param dir
     * @param contain
     */

    fun deleteAllFiles(dir: String?, contain: String) {
        if (!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(contain) && isDirExists(dir)) {
            val files = File(dir).listFiles() ?: return
            for (temp in files) {
                if (!temp.isDirectory) {
                    if (temp.exists()) {
                        try {
                            val name = temp.name
                            // Plain substring match on the name: contain "tmp" deletes both
                            // "a_tmp.mp4" and "tmp1.jpg".
                            if (name.contains(contain)) {
                                temp.delete()
                                LogUtils.d(TAG, "删除的文件为:${temp.absolutePath}")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存bitmap到本地
     *
     * @param bitmap
     * @param file
     */
    fun saveBitmap(bitmap: Bitmap?, file: File, saveListener: SaveListener) {
        if (null != bitmap) {
            try {
                //创建父目录
                file.parentFile.mkdirs()
                val out = FileOutputStream(file)
                // The bitmap is recycled right after compressing, even when the listener is
                // invoked next.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                bitmap.recycle()
                saveListener.onSave(file.absolutePath)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                // Failure is reported to the listener as an empty string, while the overload below
                // returns null instead.
                saveListener.onSave("")
            }
        } else {
            saveListener.onSave("")
        }
    }

    fun saveBitmap(bitmap: Bitmap?, file: File):String? {
        if (null != bitmap) {
            try {
                // Unlike the listener overload, parent folders are not created, so a missing
                // parent raises FileNotFoundException and the method returns null.
                val out = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                bitmap.recycle()
                return file.absolutePath
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                return null
            }
        } else {
            return null
        }
    }
    /**
     * 旋转bitmap
     *
     * @param origin 原图
     * @param alpha 旋转角度
     * @return 旋转后的图片
     */
    fun rotateBitmap(origin: Bitmap?, alpha: Float): Bitmap? {
        if (origin == null) {
            return null
        }
        val width = origin.width
        val height = origin.height
        val matrix = Matrix()
        // setRotate takes degrees, and createBitmap sizes the result to the rotated bounds: a
        // 1920x1080 bitmap rotated by 90 comes back as 1080x1920.
        matrix.setRotate(alpha)
        // 围绕原地进行旋转
        val newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false)
        // createBitmap can return the same instance when the matrix is identity (e.g. alpha 0) and
        // the full area is used; in that case the original must not be recycled, because it is
        // also the result.
        if (newBM == origin) {
            return newBM
        }
        origin.recycle()
        return newBM
    }

    /**
     * 递归删除文件夹以及内部所有内容
     */
    fun deleteDirectory(file: File?) {
        if (file == null) {
            return
        }
        try {
            // Children are deleted depth-first before their parent, because File.delete fails on a
            // non-empty directory.
            if (file.isDirectory) {
                val files = file.listFiles()
                for (child in files) {
                    deleteDirectory(child)
                }
                file.delete()
            } else {
                file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
    * 判断文件是否存在
    * */
    fun isFileExists(path:String):Boolean{
        // An empty path is treated as missing; a directory path also counts as existing.
        if(path.isNotEmpty()){
            val file = File(path)
            return file.exists()

        }
        return false

    }

    /*
   * 判断文件夹是否存在
   * */
    fun isDirExists(path:String?):Boolean{
        // A null path throws at !!, so callers must pass a non-null value.
        if(path!!.isNotEmpty()){
            val file = File(path)
            return file.isDirectory

        }
        return false

    }

    fun createDir(path: String?): Boolean {
        // mkdir creates only the last path segment; it returns false if the parent is missing or
        // the folder already exists.
        return File(path).mkdir()
    }

    @JvmStatic
    fun getFileMD5(file: File): String? {
        // Missing paths and directories both give null, the same value returned when hashing
        // fails.
        if (!file.isFile) {
            return null
        }
        val digest: MessageDigest
        val `in`: FileInputStream
        val buffer = ByteArray(1024)
        var len: Int
        try {
            digest = MessageDigest.getInstance("MD5")
            `in` = FileInputStream(file)
            // Reads in 1024-byte chunks, and only the len bytes actually read are fed to the
            // digest, so a short final chunk is hashed correctly.
            while (`in`.read(buffer, 0, 1024).also { len = it } != -1) {
                digest.update(buffer, 0, len)
            }
            `in`.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        // The 16-byte MD5 digest becomes 32 lowercase hex characters.
        return bytesToHexString(digest.digest())
    }



    fun bytesToHexString(src: ByteArray?): String? {
        val stringBuilder = StringBuilder("")
        // A null or empty array gives null rather than an empty string.
        if (src == null || src.isEmpty()) {
            return null
        }
        for (aSrc in src) {
            // Masking with 0xFF turns the signed byte into 0..255: byte -1 becomes 255, giving
            // "ff", and byte 10 gives "a", which is padded to "0a".
            val v = (aSrc.toInt() and 0xFF)
            val hv = Integer.toHexString(v)
            if (hv.length < 2) {
                stringBuilder.append(0)
            }
            stringBuilder.append(hv)
        }
        return stringBuilder.toString()
    }

    /**
     * 清除视频生成的临时文件
     */
    fun clearCreateTempFile() {
        // Runs on a new thread so the caller does not wait; reading the two getters recreates the
        // folders if they are missing, and only the files directly inside them are removed.
        Thread {
            deleteFiles(File(tempSpeechDir))
            deleteFiles(File(createTempoVideoOutputDir))
        }.start()
    }


    fun copy(srcPathStr: String?, desPathStr: String): String {
        return try {
            val file = File(desPathStr)
            // A missing destination parent makes createNewFile throw, and the method returns ""
            // for that and any other failure, including a null source path; on success it returns
            // desPathStr unchanged.
            file.createNewFile()
            val fis = FileInputStream(srcPathStr)
            val fos = FileOutputStream(desPathStr)
            val buf = ByteArray(8192)
            var len: Int
            while (fis.read(buf).also { len = it } != -1) {
                fos.write(buf, 0, len)
            }
            fis.close()
            fos.close()
            desPathStr
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ""
        }
    }


    fun rename(filePath: String?,newName: String?):Boolean{
        return rename(getFileByPath(filePath),newName)
    }

    fun getFileByPath(filePath: String?): File? {
        // A blank path maps to null, so the rename overload below returns false for it.
        return if (isSpace(filePath)) null else File(filePath)
    }

    // 检查字符串是否是空白：null、空字符串""或只有空白字符
    fun isSpace(s: String?): Boolean {
        if (s == null) return true
        var i = 0
        val len = s.length
        while (i < len) {
            if (!Character.isWhitespace(s[i])) {
                return false
            }
            ++i
        }
        return true
    }

    fun rename(file: File?, newName: String?): Boolean {
        if (file == null) return false
        // 文件不存在
        if (!file.exists()) return false
        // 新的文件名为空
        if (isSpace(newName)) return false
        // 文件名没有改变
        if (newName == file.name) return true
        // The target keeps the same parent folder; renameTo returns false if the move fails.
        val newFile = File(file.parent + File.separator + newName)
        // 重命名的文件已存在
        return if (newFile.exists()) false else file.renameTo(newFile)
    }


    /**
     * 获取文件名（包含扩展名）
     */
    fun getFileName(filePath:String):String{
        // With no "/", lastIndexOf gives -1, so startIndex is 0 and the whole string is returned;
        // "a/b/c.mp4" gives "c.mp4".
        val startIndex = filePath.lastIndexOf("/") + 1
        return filePath.substring(startIndex,filePath.length)
    }

    //获取文件扩展名
    fun getFileExtension(filePath:String):String{
        // The last dot anywhere in the path counts, including dots in folder names: "c.mp4" gives
        // "mp4", "dir.v1/file" gives "v1/file" and a trailing dot gives "".
        if(filePath.lastIndexOf(".") == -1) return ""
        return  filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length)
    }

    //获取文件大小
    fun getFileSize(filename:String?):Long{
        // A null filename makes the File constructor throw; -1 marks a missing path or a
        // directory, so it is distinct from a 0-byte file.
        val file = File(filename)
        if(file.exists() && file.isFile){
            LogUtils.d(TAG,"文件大小:${file.length()}")
            return file.length()
        }
        return -1
    }

    /**
     * 将文件大小转换成用 B/KB/MB/GB表示
     *
     * @param size 文件大小 byte
     *
     * @return 带单位的文件大小
     */
    fun getFileSize(size: Long): String {
        val K = 1024.toDouble()
        val dSize = size.toDouble()
        // Below 1024 the raw double is printed, so 500 gives "500.0B".
        if (dSize < K) return dSize.toString() + "B"
        // Each step rounds down to two decimals before the next division: 1536 gives "1.5KB", and
        // 1048575 gives 1023.999, which is cut to "1023.99KB".
        val kSize = BigDecimal(dSize / K).setScale(2, BigDecimal.ROUND_DOWN).toDouble()
        if (kSize < K) return kSize.toString() + "KB"
        val mSize = BigDecimal(kSize / K).setScale(2, BigDecimal.ROUND_DOWN).toDouble()
        return if (mSize < K) mSize.toString() + "MB" else BigDecimal(
            mSize / K
        )
            .setScale(2, BigDecimal.ROUND_DOWN).toDouble().toString() + "GB"
    }

    /**
     * 生成唯一的文件名称
     */
    fun generateUniqueFileName():String {
        val timestampTime = System.currentTimeMillis()

        val nowStr = TimeUtils.getNowString()
        // Spaces and colons are stripped from the formatted time so the result can be used as a
        // file name.
        val formattedTimespan = nowStr.replace(" ","").replace(":","")
        val toString = UUID.randomUUID().toString()
        // Uniqueness rests on the random UUID; the time parts only make names readable and roughly
        // ordered.
        return "${toString}_${formattedTimespan}_$timestampTime"
    }

    /**
     * Receives the absolute path on success, or an empty string on failure.
     */
    interface SaveListener {
        fun onSave(path: String?)
    }

    fun saveBitmapGallery(context: Context,bitmap:Bitmap):Boolean{
        // API 28 and later insert an entry with empty ContentValues, leaving the name and MIME
        // type to the media provider, and write the JPEG through the returned stream, which use
        // closes; older versions call insertImage with a fixed title and description.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            val resolver = context.contentResolver
            val values = ContentValues()
            val insertUrl = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            resolver.openOutputStream(insertUrl).use {
                if (it == null) return false
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
        }else{
            MediaStore.Images.Media.insertImage(context.contentResolver,bitmap,"title","desc")
        }
        // The older branch ignores the result of insertImage, so true only means no early return
        // happened.
        return true
    }
}
