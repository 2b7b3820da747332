package com.taldatec.sszj.vivo;

public final class R {
	private R() {}

	public static final class drawable {
		private drawable() {}
		public static final int app_icon	= 2131099733;		
		public static final int image_001 		= 2131099748;
		public static final int unity_static_splash = 2131099767;		
	}

	public static final class string {
		private string() {}		
		public static final int lk_app_name = 2131427377;		
		public static final int ok_game_name 		= 2131427378;
	}
	
	public static final class style {
        private style() {}
        public static final int UnityThemeSelector	    = 2131493136;
        public static final int UnityThemeSelector_Translucent	    = 2131493137;
    }	
}
