package com.garvalio.unitedfront;

public final class R {
	
	
	public static final class drawable {
		public static int icon = 2131165328;
		public static int notification_icon = 2131165368;
		private drawable() {
		}
	}
	
	public static final class integer {
		public static int com_vk_sdk_AppId = 2131296259;
		private integer() {
		}
	}
	
	public static final class string {
		
		public static int firebase_database_url = 2131624044;
		
		public static int google_api_key = 2131624046;
		
		public static int default_web_client_id = 2131624038;
		
		public static int project_id = 2131624142;
		public static int gcm_defaultSenderId = 2131624045;
		public static int google_app_id = 2131624047;
		
		/**
		 * Firebase Cloud Storage에서 쓰는 버킷
		 */
		public static int google_storage_bucket = 2131624049;
		/**
		 * 크래시 리포팅 API 키.
		 */
		public static int google_crash_reporting_api_key = 2131624048;
		public static int app_id = 2131623994;
		public static int app_name = 2131623995;
		public static int com_garvalio_unitedfront = 2131623996;
		
		public static int achievement_merits = 2131623983;
		public static int achievement_headline = 2131623979;
		public static int achievement_destoryer = 2131623973;
		public static int achievement_conquest = 2131623970;
		public static int achievement_capture = 2131623968;
		public static int achievement_attack = 2131623965;
		public static int achievement_payday = 2131623985;
		public static int achievement_trade = 2131623992;
		public static int achievement_raider = 2131623987;
		public static int achievement_be_pirate = 2131623967;
		public static int achievement_scout = 2131623991;
		public static int achievement_ruin = 2131623989;
		public static int achievement_antipiracy = 2131623963;
		public static int achievement_contribution = 2131623972;
		public static int achievement_equipment = 2131623977;
		public static int achievement_develop = 2131623975;
		public static int achievement_level_up = 2131623981;
		
		
		public static int achievement_merits_2 = 2131623984;
		public static int achievement_headline_2 = 2131623980;
		public static int achievement_destoryer_2 = 2131623974;
		public static int achievement_conquest_2 = 2131623971;
		public static int achievement_capture_2 = 2131623969;
		public static int achievement_attack_2 = 2131623966;
		public static int achievement_payday_2 = 2131623986;
		public static int achievement_raider_2 = 2131623988;
		public static int achievement_ruin_2 = 2131623990;
		public static int achievement_antipiracy_2 = 2131623964;
		public static int achievement_equipment_2 = 2131623978;
		public static int achievement_develop_2 = 2131623976;
		public static int achievement_level_up_2 = 2131623982;
		
	
		/////// Facebook ID
	public static  int facebook_app_id = 2131624041;
		public static  int fb_login_protocol_scheme = 2131624042;
	
	
	
		public static  int permission_warning_content_101 = 2131624128;
		public static  int permission_warning_content_102 = 2131624129;
		public static  int permission_warning_content_104 = 2131624130;
		public static  int permission_warning_content_105 = 2131624131;
		public static  int permission_warning_content_106 = 2131624132;
		public static  int permission_warning_content_107 = 2131624133;
		public static  int permission_warning_content_108 = 2131624134;
	
		public static  int permission_warning_title_101 = 2131624135;
		public static  int permission_warning_title_102 = 2131624136;
		public static  int permission_warning_title_104 = 2131624137;
		public static  int permission_warning_title_105 = 2131624138;
		public static  int permission_warning_title_106 = 2131624139;
		public static  int permission_warning_title_107 = 2131624140;
		public static  int permission_warning_title_108 = 2131624141;
		
		private string() {
		}
	}
	
	
	private R() {
	}
}
