/*
 * Short message codes for the APK download and update flow, from starting a download through
 * progress and completion to installing a plug-in APK.
 */
package com.zenvinor.sanguo.util;

public interface GameCode {
	//下载apk
	public static final short START_DOWNLOAD = 301;//开始下载
	public static final short NOWIFI_IS_UPDATE = 302;//非wifi,是否更新
	public static final short NO_NEW_VERSION = 303;//没有最新版本
	public static final short UPDATE_NEW_VERSION_LATER = 304;//暂不更新最新版本
	public static final short UPDATE_PROGRESS_BAR = 305;//更新进度条
	public static final short DOWNLOAD_FINISH = 306;//下载完成
	public static final short NO_NET_USE_QUIT = 307;//没有网络，要使用，退出
	public static final short INSTALL_PLUG_APK = 308;//安装插件apk
}
