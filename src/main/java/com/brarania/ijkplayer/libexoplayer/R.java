package com.brarania.ijkplayer.libexoplayer;

public final class R {
	
	public static final class style{
		public static int SeekBarAppTheme		= com.nordenex.quwensdk.R.style.SeekBarAppTheme;
	}
	
	public static final class string{
		public static int app_name				= com.nordenex.quwensdk.R.string.app_name;
		public static int giraffe_player_url_empty	= com.nordenex.quwensdk.R.string.giraffe_player_url_empty;
		public static int can_not_play			= com.nordenex.quwensdk.R.string.can_not_play;
		public static int not_support			= com.nordenex.quwensdk.R.string.not_support;
		public static int small_problem			= com.nordenex.quwensdk.R.string.small_problem;
	}

    public static final class layout{
        public static int simple_player_controlbar		= com.nordenex.quwensdk.R.layout.simple_player_controlbar;
        public static int simple_player_list_item		= com.nordenex.quwensdk.R.layout.simple_player_list_item;
        public static int simple_player_topbar			= com.nordenex.quwensdk.R.layout.simple_player_topbar;
        public static int simple_player_touch_gestures	= com.nordenex.quwensdk.R.layout.simple_player_touch_gestures;
        public static int simple_player_view_player		= com.nordenex.quwensdk.R.layout.simple_player_view_player;
    }

    public static final class id{
        public static int app_video_box								= com.nordenex.quwensdk.R.id.app_video_box;
        public static int app_video_brightness						= com.nordenex.quwensdk.R.id.app_video_brightness;
        public static int app_video_brightness_box					= com.nordenex.quwensdk.R.id.app_video_brightness_box;
        public static int app_video_brightness_icon					= com.nordenex.quwensdk.R.id.app_video_brightness_icon;
        public static int app_video_center							= com.nordenex.quwensdk.R.id.app_video_center;
        public static int app_video_center_box						= com.nordenex.quwensdk.R.id.app_video_center_box;
        public static int app_video_currentTime						= com.nordenex.quwensdk.R.id.app_video_currentTime;
        public static int app_video_currentTime_full				= com.nordenex.quwensdk.R.id.app_video_currentTime_full;
        public static int app_video_currentTime_left 				= com.nordenex.quwensdk.R.id.app_video_currentTime_left;
        public static int app_video_endTime 						= com.nordenex.quwensdk.R.id.app_video_endTime;
        public static int app_video_endTime_left 					= com.nordenex.quwensdk.R.id.app_video_endTime_left;
        public static int app_video_fastForward 					= com.nordenex.quwensdk.R.id.app_video_fastForward;
        public static int app_video_fastForward_all 				= com.nordenex.quwensdk.R.id.app_video_fastForward_all;
        public static int app_video_fastForward_box 				= com.nordenex.quwensdk.R.id.app_video_fastForward_box;
        public static int app_video_fastForward_target 				= com.nordenex.quwensdk.R.id.app_video_fastForward_target;
        @SuppressWarnings("unused")
		public static int app_video_finish 							= com.nordenex.quwensdk.R.id.app_video_finish;
        public static int app_video_fullscreen 						= com.nordenex.quwensdk.R.id.app_video_fullscreen;
        @SuppressWarnings("unused")
		public static int app_video_lift 							= com.nordenex.quwensdk.R.id.app_video_lift;
        public static int app_video_loading 						= com.nordenex.quwensdk.R.id.app_video_loading;
        public static int video_view              					= com.nordenex.quwensdk.R.id.video_view;
        public static int app_video_play 							= com.nordenex.quwensdk.R.id.app_video_play;
        public static int app_video_replay 							= com.nordenex.quwensdk.R.id.app_video_replay;
        @SuppressWarnings("unused")
		public static int app_video_replay_icon 					= com.nordenex.quwensdk.R.id.app_video_replay_icon;
        public static int app_video_seekBar 						= com.nordenex.quwensdk.R.id.app_video_seekBar;
        public static int app_video_speed 							= com.nordenex.quwensdk.R.id.app_video_speed;
        @SuppressWarnings("unused")
		public static int app_video_status_text 					= com.nordenex.quwensdk.R.id.app_video_status_text;
        public static int app_video_stream 							= com.nordenex.quwensdk.R.id.app_video_stream;
        public static int app_video_title 							= com.nordenex.quwensdk.R.id.app_video_title;
        public static int app_video_top_box 						= com.nordenex.quwensdk.R.id.app_video_top_box;
        public static int app_video_volume 							= com.nordenex.quwensdk.R.id.app_video_volume;
        public static int app_video_volume_box 						= com.nordenex.quwensdk.R.id.app_video_volume_box;
        public static int app_video_volume_icon 					= com.nordenex.quwensdk.R.id.app_video_volume_icon;

        public static int ll_bg 									= com.nordenex.quwensdk.R.id.ll_bg;
        public static int ll_bottom_bar 							= com.nordenex.quwensdk.R.id.ll_bottom_bar;
        public static int ijk_iv_rotation 							= com.nordenex.quwensdk.R.id.ijk_iv_rotation;
        public static int app_video_netTie_icon 					= com.nordenex.quwensdk.R.id.app_video_netTie_icon;
        public static int app_video_netTie 							= com.nordenex.quwensdk.R.id.app_video_netTie;
        public static int app_video_menu 							= com.nordenex.quwensdk.R.id.app_video_menu;
        public static int app_video_process_panl                    = com.nordenex.quwensdk.R.id.app_video_process_panl;
        public static int simple_player_select_streams_list			= com.nordenex.quwensdk.R.id.simple_player_select_streams_list;
        public static int simple_player_select_stream_container		= com.nordenex.quwensdk.R.id.simple_player_select_stream_container;
        public static int simple_player_stream_name					= com.nordenex.quwensdk.R.id.simple_player_stream_name;
        public static int simple_player_settings_container			= com.nordenex.quwensdk.R.id.simple_player_settings_container;
        public static int simple_player_brightness_controller		= com.nordenex.quwensdk.R.id.simple_player_brightness_controller;
        public static int simple_player_brightness_controller_container	= com.nordenex.quwensdk.R.id.simple_player_brightness_controller_container;
        public static int simple_player_volume_controller			= com.nordenex.quwensdk.R.id.simple_player_volume_controller;
        public static int simple_player_volume_controller_container= com.nordenex.quwensdk.R.id.simple_player_volume_controller_container;
        public static int app_video_process_sub                     = com.nordenex.quwensdk.R.id.app_video_process_sub;
        public static int iv_trumb                        			= com.nordenex.quwensdk.R.id.iv_trumb;

        public static int imv_video_logo							= com.nordenex.quwensdk.R.id.imv_video_logo;
        public static int imv_video_share							= com.nordenex.quwensdk.R.id.imv_video_share;
        public static int imv_video_replay                          = com.nordenex.quwensdk.R.id.imv_video_replay;
        public static int rel_video_complete                          = com.nordenex.quwensdk.R.id.rel_video_complete;
        public static int play_icon                          = com.nordenex.quwensdk.R.id.play_icon;
        public static int operation_bg                          = com.nordenex.quwensdk.R.id.operation_bg;

    }

	public static final class drawable{

        public static int progress_video_seek_bar   		                = com.nordenex.quwensdk.R.drawable.progress_video_seek_bar;
        public static int simple_player_control_selector_holo_dark			= com.nordenex.quwensdk.R.drawable.simple_player_control_selector_holo_dark;
        public static int simple_player_center_bg 							= com.nordenex.quwensdk.R.drawable.simple_player_center_bg;
		public static int pic_play_white                                    = com.nordenex.quwensdk.R.drawable.pic_play_white;


        public static int pic_player_control_pressed                                    = com.nordenex.quwensdk.R.drawable.pic_player_control_pressed;


        public static int pic_rebroadcast_big                                    = com.nordenex.quwensdk.R.drawable.pic_rebroadcast_big;
        public static int pic_share_big                                    = com.nordenex.quwensdk.R.drawable.pic_share_big;
        public static int pic_video_logo_big                                    = com.nordenex.quwensdk.R.drawable.pic_video_logo_big;
        public static int pic_rebroadcast                                    = com.nordenex.quwensdk.R.drawable.pic_rebroadcast;
        public static int pic_share                                    = com.nordenex.quwensdk.R.drawable.pic_share;
        public static int pic_video_logo                                    = com.nordenex.quwensdk.R.drawable.pic_video_logo;
        public static int pic_video_play                                    = com.nordenex.quwensdk.R.drawable.pic_video_play;
        public static int pic_video_progressbar                                    = com.nordenex.quwensdk.R.drawable.pic_video_progressbar;
        public static int pic_video_progressbar_cache                                    = com.nordenex.quwensdk.R.drawable.pic_video_progressbar_cache;

        public static int qcloud_player_icon_audio_vol_mute						= com.nordenex.quwensdk.R.drawable.qcloud_player_icon_audio_vol_mute;
        public static int qcloud_player_icon_brightness							= com.nordenex.quwensdk.R.drawable.qcloud_player_icon_brightness;
        public static int qcloud_player_icon_audio_vol							= com.nordenex.quwensdk.R.drawable.qcloud_player_icon_audio_vol;
        public static int simple_player_icon_fullscreen_shrink              = com.nordenex.quwensdk.R.drawable.simple_player_icon_fullscreen_shrink;
        public static int simple_player_icon_media_pause             = com.nordenex.quwensdk.R.drawable.simple_player_icon_media_pause;
        public static int simple_player_icon_fullscreen_stretch             = com.nordenex.quwensdk.R.drawable.simple_player_icon_fullscreen_stretch;
        public static int simple_player_chevron_left_white					= com.nordenex.quwensdk.R.drawable.simple_player_chevron_left_white;
        public static int simple_player_loading								= com.nordenex.quwensdk.R.drawable.simple_player_loading;
        public static int simple_player_menu								= com.nordenex.quwensdk.R.drawable.simple_player_menu;
        public static int simple_player_control_focused_holo				= com.nordenex.quwensdk.R.drawable.simple_player_control_focused_holo;
        public static int simple_player_control_normal_holo					= com.nordenex.quwensdk.R.drawable.simple_player_control_normal_holo;
        public static int simple_player_control_disabled_holo				= com.nordenex.quwensdk.R.drawable.simple_player_control_disabled_holo;
        public static int simple_player_center_pause						= com.nordenex.quwensdk.R.drawable.simple_player_center_pause;
        public static int simple_player_center_play							= com.nordenex.quwensdk.R.drawable.simple_player_center_play;
        public static int simple_player_bg_normal							= com.nordenex.quwensdk.R.drawable.simple_player_bg_normal;
        public static int simple_player_bg_pressed							= com.nordenex.quwensdk.R.drawable.simple_player_bg_pressed;
        public static int simple_player_control_pressed_holo				= com.nordenex.quwensdk.R.drawable.simple_player_control_pressed_holo;
        public static int simple_player_stop_white_24dp						= com.nordenex.quwensdk.R.drawable.simple_player_stop_white_24dp;
        public static int simple_player_volume_off_white_36dp				= com.nordenex.quwensdk.R.drawable.simple_player_volume_off_white_36dp;
        public static int simple_player_brightness_6_white_36dp				= com.nordenex.quwensdk.R.drawable.simple_player_brightness_6_white_36dp;
        public static int simple_player_track_holo_dark						= com.nordenex.quwensdk.R.drawable.simple_player_track_holo_dark;
        public static int simple_player_secondary_holo						= com.nordenex.quwensdk.R.drawable.simple_player_secondary_holo;
        public static int simple_player_primary_holo						= com.nordenex.quwensdk.R.drawable.simple_player_primary_holo;
        public static int simple_player_arrow_white_24dp					= com.nordenex.quwensdk.R.drawable.simple_player_arrow_white_24dp;
        public static int simple_player_video_loading						= com.nordenex.quwensdk.R.drawable.simple_player_video_loading;
        public static int simple_player_btn								    = com.nordenex.quwensdk.R.drawable.simple_player_btn;
        public static int simple_player_iv_rotation						    = com.nordenex.quwensdk.R.drawable.simple_player_iv_rotation;
        public static int simple_player_volume_up_white_36dp				= com.nordenex.quwensdk.R.drawable.simple_player_volume_up_white_36dp;


        public static int simple_player_progress_horizontal_holo_dark       = com.nordenex.quwensdk.R.drawable.simple_player_progress_horizontal_holo_dark;

	}

	public static final class color{
		public static int simple_player_stream_name_normal		= com.nordenex.quwensdk.R.color.simple_player_stream_name_normal;
		public static int simple_player_stream_name_playing		= com.nordenex.quwensdk.R.color.simple_player_stream_name_playing;
		public static int Grey_50			= com.nordenex.quwensdk.R.color.Grey_50;
		public static int Grey_100			= com.nordenex.quwensdk.R.color.Grey_100;
		public static int Grey_200			= com.nordenex.quwensdk.R.color.Grey_200;
		public static int Grey_300			= com.nordenex.quwensdk.R.color.Grey_300;
		public static int Grey_400			= com.nordenex.quwensdk.R.color.Grey_400;
		public static int Grey_500			= com.nordenex.quwensdk.R.color.Grey_500;
		public static int Grey_600			= com.nordenex.quwensdk.R.color.Grey_600;
		public static int Grey_700			= com.nordenex.quwensdk.R.color.Grey_700;
		public static int Grey_800			= com.nordenex.quwensdk.R.color.Grey_800;
		public static int Grey_900			= com.nordenex.quwensdk.R.color.Grey_900;
	}

}
