/*
 * Installs itself as the process-wide default uncaught exception handler. For a non-null throwable
 * it appends the stack trace and cause chain to a per-day log file, then pauses and kills the
 * process. init must run first: it saves the previous default handler and schedules removal of old
 * log entries through CleanupTask on the application thread pool. The static helpers for listing,
 * sorting and recursively deleting files are shared with CleanupTask.
 */
package com.ixvifen.eaccount.utils.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.utils.FileStorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候, 由该类来接管程序,并记录错误日志.
 */
@SuppressLint("SimpleDateFormat")
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * 系统默认的UncaughtException处理类
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * CrashHandler实例
	 */
	private static CrashHandler instance = new CrashHandler();
	/**
	 * 程序的Context对象
	 */
	private Context context;

	/** log最大保留时间天 **/
	public static long maxAgeDays = 5;

	/**
	 * 保证只有一个CrashHandler实例
	 */
	private CrashHandler() {

	}

	/**
	 * 获取CrashHandler实例 ,单例模式
	 */
	public static CrashHandler getInstance() {
		return instance;
	}

	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 把错误信息保存在文件中
	 *
	 */
	private String saveCrashInfo(final Throwable ex) throws IOException {
		StringBuffer sb = new StringBuffer();
		try {
			// Header timestamp with milliseconds, so several crashes appended to one day's file
			// can be told apart.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			sb.append("\r\n" + sdf.format(new Date()) + "\n");

			StringWriter writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			ex.printStackTrace(pw);

			Throwable cause = ex.getCause();

			// 循环着把所有的异常信息写入writer中
			while (cause != null) {
				// Each cause in the chain is printed again on its own after the full trace of ex.
				cause.printStackTrace(pw);
				cause = cause.getCause();
			}
			pw.flush();
			pw.close();

			// 记录错误堆栈到文件
			sb.append(writer.toString());
			// Returns only the file name, not its full path.
			return writeLogFile(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			// The marker is appended after whatever was already gathered; an IOException from this
			// second write leaves the method and is caught in handleException.
			sb.append("an error occured while writing file...\r\n");
			writeLogFile(sb.toString());
		}

		return null;
	}

	/**
	 * 当发生uncaughtException调用
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, so the saved default handler is
		// used only then; any other case waits and kills the process.
		if (!handleException(ex) && defaultHandler != null) {
			//如果自己没处理交给系统处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// 否则等待后结束进程
			SystemClock.sleep(10 * 1000);
			android.os.Process.killProcess(android.os.Process.myPid());
			// Runs only if killProcess returns, and ends the JVM with status 1.
			System.exit(1);
		}
	}

	/**
	 * 初始化
	 *
	 */
	public void init(Context ctx) {
		// Call once at startup, before crashes are expected; the previous default handler is read
		// before this one replaces it, so it can still be delegated to.
		this.context = ctx;
		// 获取系统默认的UncaughtException处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);

		// 移除旧的日志文件
		deleteOldFiles(FileStorageUtils.getLogDir());
	}

	/**
	 * 自定义错误处理,收集错误信息并保存到文件.
	 * 
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			// A null throwable is left to the previous default handler, if there is one.
			return false;
		}
		try {
			Log.d("CrashHandler", "很抱歉,程序出现异常.");
			// Failures while saving are caught below, so any non-null throwable makes this method
			// return true.
			saveCrashInfo(ex);
			SystemClock.sleep(10 * 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 删除旧日志文件
	 */
	public static void deleteOldFiles(String dirPath) {
		// Runs asynchronously and needs the application instance and its thread pool to already
		// exist.
		EAccoutApplication.getInstance().getThreadPool().submit(new CleanupTask(dirPath));
	}

	//递归删除文件夹
	public static void deleteRecursively(File f) {
		// Depth-first: children are removed before their directory, because File.delete only
		// removes empty directories.
		if (f.isDirectory()) {
			File[] children = f.listFiles();
			for (int i = 0; i < children.length; i++)
				deleteRecursively(children[i]);
			f.delete();
		} else if (f.exists()) {
			f.delete();
		}
	}

	public static void sortByModifiedTime(List<File> files) {
		// Sorts in place, oldest modification time first.
		Collections.sort(files, new ModifiedTimeComparator());
	}

	/**
	 * 写到日志文件
	 */
	private String writeLogFile(String content) throws IOException {
		// One file per calendar day; the stream below opens in append mode, so every crash on the
		// same day goes into the same file.
		String fileName = "crash-" + dateFormat.format(new Date()) + ".log";
		String path = FileStorageUtils.getLogDir();
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// path and fileName are joined directly, so the value from getLogDir must end with a
		// separator.
		FileOutputStream fos = new FileOutputStream(path + fileName, true);
		try {
			fos.write(content.getBytes());
			fos.flush();
		} finally {
			fos.close();
		}
		return fileName;
	}

	public static List<File> listFilesSorted(File dir) {
		List<File> files = new ArrayList<File>();
		File[] list = dir.listFiles();
		// listFiles returns null when dir is not a readable directory; an empty list is returned
		// then, and CleanupTask deletes nothing.
		if (list == null) return files;
		for (File f : list) files.add(f);
		sortByModifiedTime(files);
		return files;
	}
}
