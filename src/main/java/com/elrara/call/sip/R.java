package com.elrara.call.sip;

/** Application resource ID's. */
public final class R
{
	/** Graphical resources. */
	public static final class drawable
	{
		public static final int camera_crop_height = 2130837576;

		public static final int camera_crop_width = 2130837577;

		/** refresh_button 背景*/
		public static final int refresh_button = 2130837811;

		public static final int refresh = 2130837811 + 0 == 0 ? 0 : 2130837811;

		public static final int refresh_push = 2130837813;

		/** title 背景  */
		public static final int title = 2130837863;

		/** title_background 背景  */
		public static final int title_background =2130837864;

		/** dialog_cut_line 分割线 */
		public static final int dialog_cut_line = 2130837607;

		/** dialog_split_h 竖分割线 */
		public static final int dialog_split_h = 2130837609;

		public static final int dialog_split_v = 2130837610;

		/** dialog_button_submit 确认按钮 */
		public static final int dialog_button_submit = 2130837606;

		/** dialog_button_colorlist 确认按钮 选中状态*/
		public static final int dialog_button_colorlist = 2130837605;

		/** dialog_bg_normal 自定义对话框正常状态 */
		public static final int dialog_bg_normal = 2130837601;

		/** dialog_bg_click按钮点击状态*/
		public static final int dialog_bg_click = 2130837600;

		public static final int ic_launcher = 2130837622;

		public static final int indicator_autocrop = 2130837623;

		public static final int popup_bg = 2130837804;
	}

	/** Colors. */
	public static final class color
	{
		public static final int TextColorBlack = 2131099648;

		public static final int TextColorGray = 2131099650;

		public static final int TextColorWhite = 2131099649;

		public static final int ToastBgColor = 2131099651;

		public static final int bgColor = 2131099656;

		public static final int btnColor = 2131099652;

		public static final int dialog_tiltle_blue = 2131099662;

		public static final int downLoadBackFocus = 2131099660;

		public static final int downLoadBackNomal = 2131099659;

		public static final int downLoadBackPressed = 2131099661;

		public static final int downLoadTextNomal = 2131099657;

		public static final int downLoadTextPressed = 2131099658;

		public static final int secondbtntextColor = 2131099654;

		public static final int textColorforCheckBox = 2131099655;

		public static final int textColorforItemTitle = 2131099653;
	}

	/** Dimensions. */
	public static final class dimen
	{
		public static final int activity_horizontal_margin = 2131296256;

		public static final int activity_vertical_margin = 2131296257;
	}

	/** UI components. */
	public static final class id
	{
		/** mainView */
		public static final int mainView = 2131361819;

		public static final int webView = 2131361820;

		public static final int dialog_title = 2131361915;

		public static final int dialog_divider = 2131361916;

		public static final int dialog_message = 2131361917;

		public static final int dialog_content_view = 2131361918;

		public static final int dialog_button_group = 2131361919;

		public static final int left_button = 2131361920;

		public static final int dialog_split_v = 2131361921;

		public static final int right_button = 2131361922;

		public static final int AlipayTitle = 2131361821;

		public static final int btn_refresh = 2131361822;

		public static final int image = 2131361865;

		public static final int discard = 2131361867;

		public static final int save = 2131361866;

		public static final int action_settings = 2131362023;
	}

	/** xml layout. */
	public static final class layout
	{
		/** main layout */
		public static final int activity_main = 2130903046;

		public static final int dialog_alert = 2130903066;

		public static final int alipay = 2130903047;

		public static final int alipay_title = 2130903048;

		public static final int cropimage = 2130903057;
	}

	/** xml menu. */
	public static final class menu
	{
		/** main menu. */
		public static final int main = 2131492864;
	}

	/** raw resources. */
	public static final class raw
	{
		/** raw data. */
		public static final int data = 2131034113;
	}

	/** Styles. */
	public static final class style
	{
		/** default。 */
		public static final int AlertDialog=2131230722;
		/** default。 */
		public static final int AppBaseTheme = 2131230720;

		/** default。 */
		public static final int AppTheme = 2131230721;
	}

	/** animation. */
	public static final class anim
	{
		public static final int push_left_in = 2130968583;

		public static final int alpha_in =2130968576;

		public static final int alpha_out =2130968577;

		public static final int animation_left_in =2130968578;

		public static final int animation_left_out =2130968579;

		public static final int animation_right_in =2130968580;

		public static final int animation_right_out =2130968581;

		public static final int scale_in =2130968584;

		public static final int scale_out=2130968585;
	}


	/** string. */
	public static final class string
	{
		/** 刷新按钮 */
		public static final int refresh = 2131165188;

		/** 正在处理 */
		public static final int processing = 2131165189;

		/** 下载 */
		public static final int download = 2131165190;

		/** 下载失败 */
		public static final int download_fail = 2131165191;

		/** 取消安装 */
		public static final int cancel_install_msp = 2131165192;

		/** 重试 */
		public static final int redo = 2131165194;

		/** 取消安装安全控件 */
		public static final int cancel_install_alipay = 2131165193;

		/** 安装安全控件 */
		public static final int install_msp = 2131165195;

		/** 安装支付宝 */
		public static final int install_alipay = 2131165196;

		/** action_settings */
		public static final int action_settings = 2131165198;

		/** hello_world */
		public static final int hello_world = 2131165199;

		/** app_name */
		public static final int app_name = 2131165197;

		/** exception for invalid sipuri. */
		public static final int invalid_sip_uri = 0x7f070010;

		public static final int connection_not_valid = 0x7f070011;

		public static final int missed_call = 0x7f070012;

		public static final int voice_mail = 0x7f070013;

		public static final int use_pstn = 0x7f070015;

		public static final int another_application_use_sip_port = 0x7f070014;

		public static final int cancel = 2131165186;

		public static final int content_description_icon = 2131165187;

		public static final int ensure = 2131165185;

		public static final int confirm_title = 2131165184;

	}
}
