package nl.dordator.android.nu;

public final class R {

	public static final class attr {
	}

	public static final class color {

		public static final int actionbar_separator = 0x7f050007;
		public static final int actionbar_title = 0x7f050008;
		public static final int actionbar_background_start = 0x7f050009;
		public static final int actionbar_background_end = 0x7f05000a;
		public static final int actionbar_background_item_pressed_start = 0x7f05000b;
		public static final int actionbar_background_item_pressed_end = 0x7f05000c;

		public static final int algemeen_background_start = 0x7f05000d;
		public static final int algemeen_background_end = 0x7f05000e;
		public static final int economie_background_start = 0x7f05000f;
		public static final int economie_background_end = 0x7f050010;
		public static final int sport_background_start = 0x7f050011;
		public static final int sport_background_end = 0x7f050012;
		public static final int tech_background_start = 0x7f050013;
		public static final int tech_background_end = 0x7f050014;
		public static final int overig_background_start = 0x7f050015;
		public static final int overig_background_end = 0x7f050016;
		public static final int contentblock_background_start = 0x7f050017;
		public static final int contentblock_background_end = 0x7f050018;

		public static final int background = 0x7f050000;

		public static final int stock_down = 0x7f050019;
		public static final int stock_up = 0x7f05001a;

		public static final int background_section_1 = 0x7f050001;
		public static final int background_section_2 = 0x7f050002;
		public static final int background_section_3 = 0x7f050003;
		public static final int background_section_4 = 0x7f050004;
		public static final int background_section_5 = 0x7f050005;
		public static final int background_section_6 = 0x7f050006;

	}

	public static final class dimen {
		public static final int actionbar_height = 0x7f060000;
		public static final int actionbar_item_height = 0x7f060001;
		public static final int actionbar_item_width = 0x7f060002;
	}

	public static final class drawable {
		public static final int about_logo_nu = 0x7f020000;
		public static final int about_logo_dordator = 0x7f020001;
		public static final int about_logo_sanomamedia = 0x7f020002;
		public static final int achmea = 0x7f020003;
		public static final int actionbar_background = 0x7f020004;
		public static final int actionbar_btn = 0x7f020005;
		public static final int actionbar_btn_normal = 0x7f020006;
		public static final int actionbar_btn_pressed = 0x7f020007;
		public static final int actionbar_icon = 0x7f020008;
		public static final int actionbar_refresh = 0x7f020009;
		public static final int actionbar_seperator = 0x7f02000a;
		public static final int actionbar_share = 0x7f02000b;
		public static final int bg_status = 0x7f02000c;
		public static final int bg_stock_down = 0x7f02000d;
		public static final int bg_stock_up = 0x7f02000e;
		public static final int button = 0x7f02000f;
		public static final int button_background = 0x7f020010;
		public static final int button_background_active = 0x7f020011;
		public static final int button_normal = 0x7f020012;
		public static final int button_pressed = 0x7f020013;
		public static final int button_selector = 0x7f020014;
		public static final int dialog_list_icon_email = 0x7f020015;
		public static final int dialog_list_icon_facebook = 0x7f020016;
		public static final int dialog_list_icon_hyves = 0x7f020017;
		public static final int dialog_list_icon_twitter = 0x7f020018;
		public static final int facebook_icon = 0x7f020019;
		public static final int first_item_background_active = 0x7f02001a;
		public static final int first_item_background_section_1 = 0x7f02001b;
		public static final int first_item_background_section_2 = 0x7f02001c;
		public static final int first_item_background_section_3 = 0x7f02001d;
		public static final int first_item_background_section_4 = 0x7f02001e;
		public static final int first_item_background_section_5 = 0x7f02001f;
		public static final int first_item_background_section_6 = 0x7f020020;
		public static final int first_item_selector_section_1 = 0x7f020021;
		public static final int first_item_selector_section_2 = 0x7f020022;
		public static final int first_item_selector_section_3 = 0x7f020023;
		public static final int first_item_selector_section_4 = 0x7f020024;
		public static final int first_item_selector_section_5 = 0x7f020025;
		public static final int first_item_selector_section_6 = 0x7f020026;
		public static final int guide_comedycentral = 0x7f020027;
		public static final int guide_een = 0x7f020028;
		public static final int guide_jetix = 0x7f020029;
		public static final int guide_ketnetcanvas = 0x7f02002a;
		public static final int guide_mtv = 0x7f02002b;
		public static final int guide_nederland1 = 0x7f02002c;
		public static final int guide_nederland2 = 0x7f02002d;
		public static final int guide_nederland3zpp = 0x7f02002e;
		public static final int guide_net5 = 0x7f02002f;
		public static final int guide_rtl4 = 0x7f020030;
		public static final int guide_rtl5 = 0x7f020031;
		public static final int guide_rtl7 = 0x7f020032;
		public static final int guide_rtl8 = 0x7f020033;
		public static final int guide_sbs6 = 0x7f020034;
		public static final int guide_tmf = 0x7f020035;
		public static final int guide_veronicajetix = 0x7f020036;
		public static final int header_algemeen_background = 0x7f020037;
		public static final int header_contentblock_background = 0x7f020038;
		public static final int header_economie_background = 0x7f020039;
		public static final int header_overig_background = 0x7f02003a;
		public static final int header_sport_background = 0x7f02003b;
		public static final int header_tech_background = 0x7f02003c;
		public static final int icon = 0x7f02003d;
		public static final int icon_article_slideshow = 0x7f02003e;
		public static final int icon_article_video = 0x7f02003f;
		public static final int icon_media_bar_bestefotos = 0x7f020040;
		public static final int icon_media_bar_netbinnen = 0x7f020041;
		public static final int icon_media_bar_top10 = 0x7f020042;
		public static final int icon_media_bar_tvguide = 0x7f020043;
		public static final int icon_soccer = 0x7f020044;
		public static final int icon_stock = 0x7f020045;
		public static final int icon_stock_down = 0x7f020046;
		public static final int icon_stock_up = 0x7f020047;
		public static final int icon_traffic = 0x7f020048;
		public static final int list_arrow = 0x7f020049;
		public static final int list_icon_bestefotos = 0x7f02004a;
		public static final int list_icon_binnenland = 0x7f02004b;
		public static final int list_icon_book = 0x7f02004c;
		public static final int list_icon_bookmarks = 0x7f02004d;
		public static final int list_icon_buitenland = 0x7f02004e;
		public static final int list_icon_car = 0x7f02004f;
		public static final int list_icon_column = 0x7f020050;
		public static final int list_icon_common = 0x7f020051;
		public static final int list_icon_cultuur = 0x7f020052;
		public static final int list_icon_dvd = 0x7f020053;
		public static final int list_icon_economics = 0x7f020054;
		public static final int list_icon_fcknudde = 0x7f020055;
		public static final int list_icon_frontpage = 0x7f020056;
		public static final int list_icon_games = 0x7f020057;
		public static final int list_icon_gossip = 0x7f020058;
		public static final int list_icon_health = 0x7f020059;
		public static final int list_icon_internet = 0x7f02005a;
		public static final int list_icon_lifestyle = 0x7f02005b;
		public static final int list_icon_movie = 0x7f02005c;
		public static final int list_icon_music = 0x7f02005d;
		public static final int list_icon_netbinnen = 0x7f02005e;
		public static final int list_icon_plugged = 0x7f02005f;
		public static final int list_icon_politics = 0x7f020060;
		public static final int list_icon_preferences = 0x7f020061;
		public static final int list_icon_remarkable = 0x7f020062;
		public static final int list_icon_science = 0x7f020063;
		public static final int list_icon_soccer = 0x7f020064;
		public static final int list_icon_sports = 0x7f020065;
		public static final int list_icon_stock = 0x7f020066;
		public static final int list_icon_tech = 0x7f020067;
		public static final int list_icon_top10 = 0x7f020068;
		public static final int list_icon_traffic = 0x7f020069;
		public static final int list_icon_tvguide = 0x7f02006a;
		public static final int list_icon_weather = 0x7f02006b;
		public static final int list_icon_werkprive = 0x7f02006c;
		public static final int list_item_icon_slideshow = 0x7f02006d;
		public static final int list_item_icon_video = 0x7f02006e;
		public static final int media_bar_background = 0x7f02006f;
		public static final int media_bar_button_border = 0x7f020070;
		public static final int mediabutton = 0x7f020071;
		public static final int mediabutton_background = 0x7f020072;
		public static final int menu_icon_bestefotos = 0x7f020073;
		public static final int menu_icon_binnenland = 0x7f020074;
		public static final int menu_icon_book = 0x7f020075;
		public static final int menu_icon_bookmarks = 0x7f020076;
		public static final int menu_icon_buitenland = 0x7f020077;
		public static final int menu_icon_car = 0x7f020078;
		public static final int menu_icon_column = 0x7f020079;
		public static final int menu_icon_common = 0x7f02007a;
		public static final int menu_icon_cultuur = 0x7f02007b;
		public static final int menu_icon_delen = 0x7f02007c;
		public static final int menu_icon_dvd = 0x7f02007d;
		public static final int menu_icon_economics = 0x7f02007e;
		public static final int menu_icon_fcknudde = 0x7f02007f;
		public static final int menu_icon_frontpage = 0x7f020080;
		public static final int menu_icon_games = 0x7f020081;
		public static final int menu_icon_gossip = 0x7f020082;
		public static final int menu_icon_health = 0x7f020083;
		public static final int menu_icon_internet = 0x7f020084;
		public static final int menu_icon_lifestyle = 0x7f020085;
		public static final int menu_icon_movie = 0x7f020086;
		public static final int menu_icon_music = 0x7f020087;
		public static final int menu_icon_netbinnen = 0x7f020088;
		public static final int menu_icon_plugged = 0x7f020089;
		public static final int menu_icon_politics = 0x7f02008a;
		public static final int menu_icon_preferences = 0x7f02008b;
		public static final int menu_icon_remarkable = 0x7f02008c;
		public static final int menu_icon_science = 0x7f02008d;
		public static final int menu_icon_soccer = 0x7f02008e;
		public static final int menu_icon_sports = 0x7f02008f;
		public static final int menu_icon_stock = 0x7f020090;
		public static final int menu_icon_tech = 0x7f020091;
		public static final int menu_icon_top10 = 0x7f020092;
		public static final int menu_icon_traffic = 0x7f020093;
		public static final int menu_icon_tvguide = 0x7f020094;
		public static final int menu_icon_weather = 0x7f020095;
		public static final int menu_icon_werkprive = 0x7f020096;
		public static final int noimage = 0x7f020097;
		public static final int nufoto = 0x7f020098;
		public static final int pinpoint = 0x7f020099;
		public static final int pixel = 0x7f02009a;
		public static final int social_background = 0x7f02009b;
		public static final int splash = 0x7f02009c;
		public static final int traffic_a = 0x7f02009d;
		public static final int traffic_n = 0x7f02009e;
		public static final int usp_bar_background = 0x7f02009f;
		public static final int usp_bar_button_border = 0x7f0200a0;
		public static final int usp_button_shape = 0x7f0200a1;
		public static final int weather_a = 0x7f0200a2;
		public static final int weather_aa = 0x7f0200a3;
		public static final int weather_b = 0x7f0200a4;
		public static final int weather_bb = 0x7f0200a5;
		public static final int weather_c = 0x7f0200a6;
		public static final int weather_cc = 0x7f0200a7;
		public static final int weather_d = 0x7f0200a8;
		public static final int weather_dd = 0x7f0200a9;
		public static final int weather_e = 0x7f0200aa;
		public static final int weather_ee = 0x7f0200ab;
		public static final int weather_f = 0x7f0200ac;
		public static final int weather_ff = 0x7f0200ad;
		public static final int weather_g = 0x7f0200ae;
		public static final int weather_gg = 0x7f0200af;
		public static final int weather_h = 0x7f0200b0;
		public static final int weather_hh = 0x7f0200b1;
		public static final int weather_i = 0x7f0200b2;
		public static final int weather_ii = 0x7f0200b3;
		public static final int weather_j = 0x7f0200b4;
		public static final int weather_jj = 0x7f0200b5;
		public static final int weather_l = 0x7f0200b6;
		public static final int weather_ll = 0x7f0200b7;
		public static final int weather_m = 0x7f0200b8;
		public static final int weather_mm = 0x7f0200b9;
		public static final int weather_n = 0x7f0200ba;
		public static final int weather_nn = 0x7f0200bb;
		public static final int weather_o = 0x7f0200bc;
		public static final int weather_oo = 0x7f0200bd;
		public static final int weather_p = 0x7f0200be;
		public static final int weather_pp = 0x7f0200bf;
		public static final int weather_q = 0x7f0200c0;
		public static final int weather_qq = 0x7f0200c1;
		public static final int weather_r = 0x7f0200c2;
		public static final int weather_rr = 0x7f0200c3;
		public static final int weerplaza = 0x7f0200c4;

	}

	public static final class anim {
		public static final int actionbar_progressbar = 0x7f040000;
		public static final int list_animation = 0x7f040001;
		public static final int radar_animation = 0x7f040002;
		public static final int row_animation = 0x7f040003;
		public static final int slide_in_left = 0x7f040004;
	}

	public static final class id {

		public static final int AboutAppImageButton = 0x7f0a0001;
		public static final int AboutCompanyImageButton = 0x7f0a0003;
		public static final int AboutDeveloperImageButton = 0x7f0a0002;
		public static final int AboutLinearLayout = 0x7f0a0000;

		public static final int LinearLayoutActionBarActions = 0x7f0a0007;
		public static final int RelativeLayoutActionBar = 0x7f0a0004;
		public static final int ActionBarIconImageView = 0x7f0a0005;
		public static final int TextViewActionBarTitle = 0x7f0a0006;
		public static final int actionbar_item = 0x7f0a0008;
		public static final int actionbar_progress = 0x7f0a0009;

		public static final int ArticleLinearLayout = 0x7f0a000b;
		public static final int ArticleFrameLayout = 0x7f0a000c;
		public static final int ArticleLinearLayoutForWebView = 0x7f0a000d;
		public static final int ArticleMadsLinearLayout = 0x7f0a000e;
		public static final int header = 0x7f0a000f;
		public static final int category = 0x7f0a0010;
		public static final int nextArticle = 0x7f0a0012;
		public static final int previousArticle = 0x7f0a0011;

		public static final int progressBar1 = 0x7f0a000a;
		public static final int LinearLayoutProgressIndicator = 0x7f0a002d;
		public static final int ProgressRelativeLayout = 0x7f0a004d;
		public static final int TextViewLastUpdate = 0x7f0a002e;

		public static final int relativeLayout1 = 0x7f0a002f;
		public static final int imageView1 = 0x7f0a0030;
		public static final int textView1 = 0x7f0a0034;
		public static final int textView2 = 0x7f0a0035;
		public static final int textView3 = 0x7f0a003b;

		public static final int LinearLayoutRanking = 0x7f0a0054;
		public static final int TextViewDefaultText = 0x7f0a0055;
		public static final int TextViewGoals = 0x7f0a0052;
		public static final int TextViewMatches = 0x7f0a0050;
		public static final int TextViewPoints = 0x7f0a0051;
		public static final int TextViewRank = 0x7f0a004e;
		public static final int TextViewRankingTitle = 0x7f0a0053;
		public static final int TextViewTeam = 0x7f0a004f;
		public static final int LinearLayoutRankings = 0x7f0a0057;
		public static final int ResultTextView = 0x7f0a0058;
		public static final int ResultTeamsTextView = 0x7f0a0059;

		public static final int ResultsLinearLayout = 0x7f0a0056;
		public static final int ResultsLiveAwayGoalsLinearLayout = 0x7f0a0062;
		public static final int ResultsLiveAwayTeamImageView = 0x7f0a005f;
		public static final int ResultsLiveAwayTeamTextView = 0x7f0a0060;
		public static final int ResultsLiveDateTextView = 0x7f0a005a;
		public static final int ResultsLiveGoalTextView = 0x7f0a0064;
		public static final int ResultsLiveHomeGoalsLinearLayout = 0x7f0a0061;
		public static final int ResultsLiveHomeTeamImageView = 0x7f0a005b;
		public static final int ResultsLiveHomeTeamTextView = 0x7f0a005c;
		public static final int ResultsLiveMatchResultTextView = 0x7f0a005d;
		public static final int ResultsLiveMatchesLinearLayout = 0x7f0a0065;
		public static final int ResultsLiveSeperatorTextView = 0x7f0a0063;
		public static final int ResultsLiveStatusTextView = 0x7f0a005e;
		public static final int ResultsMatchesLinearLayout = 0x7f0a0066;

		public static final int FrontpageLinearLayout = 0x7f0a0017;
		public static final int ListHeaderItemTitleTextView = 0x7f0a0018;
		public static final int ListImage = 0x7f0a001b;
		public static final int ListItemAchmea = 0x7f0a0022;
		public static final int ListItemArticle = 0x7f0a0020;
		public static final int ListItemHeader = 0x7f0a0019;
		public static final int ListItemHeaderMads = 0x7f0a001a;
		public static final int ListItemMads = 0x7f0a0021;
		public static final int ListItemMadsLinearLayout = 0x7f0a0023;
		public static final int ListItemNetBinnenTextView = 0x7f0a001e;
		public static final int ListItemPositionTextView = 0x7f0a001c;
		public static final int ListItemTVGuide = 0x7f0a0082;
		public static final int ListItemTitleTextView = 0x7f0a001d;
		public static final int TableLayoutAchmeaListItem = 0x7f0a001f;
		public static final int list_item_title = 0x7f0a0016;
		public static final int listArrow = 0x7f0a0088;
		public static final int listRowTableLayout = 0x7f0a0013;
		public static final int listRowTableRow = 0x7f0a0014;
		public static final int image = 0x7f0a0015;

		public static final int MediaButtonBarLinearLayout = 0x7f0a0024;
		public static final int MediaButtonBarNUFotoButton = 0x7f0a0025;
		public static final int MediaButtonBarNUFotoLinearLayout = 0x7f0a0026;
		public static final int MediaButtonBarTop10Button = 0x7f0a0027;
		public static final int MediaButtonBarTop10LinearLayout = 0x7f0a0028;
		public static final int MediaButtonBarNetBinnenButton = 0x7f0a0029;
		public static final int MediaButtonBarNetBinnenLinearLayout = 0x7f0a002a;
		public static final int MediaButtonBarTVGuideButton = 0x7f0a002b;
		public static final int MediaButtonBarTVGuideLinearLayout = 0x7f0a002c;

		public static final int NUFotoConfirmationOKButton = 0x7f0a0036;

		public static final int NUFotoLoginButton = 0x7f0a0039;
		public static final int NUFotoLoginPasswordEditText = 0x7f0a0038;
		public static final int NUFotoLoginPasswordForgottenButton = 0x7f0a003a;
		public static final int NUFotoLoginRegisterButton = 0x7f0a003c;
		public static final int NUFotoLoginUsernameEditText = 0x7f0a0037;

		public static final int NUFotoSubmitPhotoButton = 0x7f0a0045;
		public static final int NUFotoSubmitPhotoCategorySpinner = 0x7f0a003e;
		public static final int NUFotoSubmitPhotoDateEditText = 0x7f0a003f;
		public static final int NUFotoSubmitPhotoDescriptionEditText = 0x7f0a0040;
		public static final int NUFotoSubmitPhotoTagsEditText = 0x7f0a0041;
		public static final int NUFotoSubmitPhotoTitleEditText = 0x7f0a003d;

		public static final int linearLayout1 = 0x7f0a0042;
		public static final int NUFotoSubmitPhotoLocationMapsView = 0x7f0a0044;
		public static final int NUFotoSubmitPhotoLocationEditText = 0x7f0a0043;


		public static final int NUFotoSubmitProgressOverlayRelativeLayout = 0x7f0a0046;

		public static final int NUFotoThumbnailCheckbox = 0x7f0a0032;
		public static final int NUFotoThumbnailImageView = 0x7f0a0031;
		public static final int NUFotoThumbnailNextStepButton = 0x7f0a0033;

		public static final int SlideshowLinearLayout = 0x7f0a0067;
		public static final int SlideshowOverlayLinearLayout = 0x7f0a0068;
		public static final int SlideshowOverlayTitleTextView = 0x7f0a0069;
		public static final int SlideshowOverlayTCopyrightTextView = 0x7f0a006a;
		public static final int SlideshowOverlaySlideCountTextView = 0x7f0a006b;

		public static final int StockExchangeLinearLayout = 0x7f0a006c;
		public static final int StockExchangeScrollView = 0x7f0a006d;
		public static final int StockExchangeValuesRelativeLayout = 0x7f0a006f;
		public static final int StockExchangeNameTextView = 0x7f0a006e;
		public static final int StockExchangeLastValueTextView = 0x7f0a0070;
		public static final int StockExchangeChangeValueTextView = 0x7f0a0071;
		public static final int StockExchangeChangePercentageTextView = 0x7f0a0072;
		public static final int StockExchangeQuotesLinearLayout = 0x7f0a0073;
		public static final int StockExchangeQuoteNameTextView = 0x7f0a0074;
		public static final int StockExchangeQuoteLastValueTextView = 0x7f0a0075;
		public static final int StockExchangeQuoteChangeValueTextView = 0x7f0a0076;
		public static final int StockExchangeQuoteChangePercentageTextView = 0x7f0a0077;

		public static final int TrafficLinearLayout = 0x7f0a0078;
		public static final int articleFrameLayout = 0x7f0a0079;
		public static final int TrafficQueuesLinearLayout = 0x7f0a007a;
		public static final int TrafficWarningsLinearLayout = 0x7f0a007b;

		public static final int TrafficLocationTextView = 0x7f0a007d;
		public static final int TrafficRoadTextView = 0x7f0a007c;
		public static final int TrafficBodyTextView = 0x7f0a007e;
		public static final int TrafficSubLocationTextView = 0x7f0a007f;


		public static final int TVGuideLinearLayout = 0x7f0a0080;
		public static final int TVGuideEmptyTextView = 0x7f0a0081;
		public static final int channel_name = 0x7f0a0083;
		public static final int program1 = 0x7f0a0084;
		public static final int program1_desc = 0x7f0a0085;
		public static final int program2 = 0x7f0a0086;
		public static final int program2_desc = 0x7f0a0087;

		public static final int movie_name = 0x7f0a0089;
		public static final int movie_time = 0x7f0a008a;
		public static final int movie_desc = 0x7f0a008b;

		public static final int USPButtonBarLinearLayout = 0x7f0a0091;
		public static final int USPButtonBarWeatherButton = 0x7f0a0092;
		public static final int USPButtonBarWeatherLinearLayout = 0x7f0a0093;
		public static final int USPButtonBarWeatherImageView = 0x7f0a0094;
		public static final int USPButtonBarWeatherTextView = 0x7f0a0095;
		public static final int USPButtonBarTrafficButton = 0x7f0a0096;
		public static final int USPButtonBarTrafficLinearLayout = 0x7f0a0097;
		public static final int USPButtonBarTrafficImageView = 0x7f0a0098;
		public static final int USPButtonBarTrafficTextView = 0x7f0a0099;
		public static final int USPButtonBarStockButton = 0x7f0a009a;
		public static final int USPButtonBarStockLinearLayout = 0x7f0a009b;
		public static final int USPButtonBarStockImageView = 0x7f0a009c;
		public static final int USPButtonBarStockTextView = 0x7f0a009d;
		public static final int USPButtonBarSoccerButton = 0x7f0a009e;
		public static final int USPButtonBarSoccerLinearLayout = 0x7f0a009f;
		public static final int USPButtonBarSoccerImageView = 0x7f0a00a0;
		public static final int USPButtonBarSoccerTextView = 0x7f0a00a1;

		public static final int USPButtonFrameLayout = 0x7f0a008c;
		public static final int ButtonWeather = 0x7f0a008d;
		public static final int USPButtonLinearLayout = 0x7f0a008e;
		public static final int USPButtonImageView = 0x7f0a008f;
		public static final int USPButtonTextView = 0x7f0a0090;

		public static final int WeatherLinearLayout = 0x7f0a00a2;
		public static final int WeatherForecastTableLayout = 0x7f0a00a3;
		public static final int TextViewWeatherRowTitle = 0x7f0a00a9;
		public static final int TextViewWeatherRowCell1 = 0x7f0a00aa;
		public static final int TextViewWeatherRowCell2 = 0x7f0a00ab;
		public static final int TextViewWeatherRowCell3 = 0x7f0a00ac;
		public static final int TextViewWeatherRowCell4 = 0x7f0a00ad;
		public static final int ImageViewWeatherRowTitle = 0x7f0a00ae;
		public static final int ImageViewWeatherRowCell1 = 0x7f0a00af;
		public static final int ImageViewWeatherRowCell2 = 0x7f0a00b0;
		public static final int ImageViewWeatherRowCell3 = 0x7f0a00b1;
		public static final int ImageViewWeatherRowCell4 = 0x7f0a00b2;
		public static final int AnimationRadar = 0x7f0a00b3;

		public static final int WeatherTodayLinearLayout = 0x7f0a00a4;
		public static final int WeatherTodayImageSwitcher = 0x7f0a00a5;
		public static final int WeatherTodayButtonBarLinearLayout = 0x7f0a00a6;

		public static final int WeatherTodayBodyTextView = 0x7f0a00a7;
		public static final int WeatherRadarLinearLayout = 0x7f0a00a8;

		public static final int editText1 = 0x7f0a0047;
		public static final int editText2 = 0x7f0a0048;
		public static final int editText3 = 0x7f0a0049;
		public static final int checkBox1 = 0x7f0a004a;
		public static final int button3 = 0x7f0a004b;
		public static final int button1 = 0x7f0a004c;

	}

	public static final class layout {
		public static final int about = 0x7f030000;

		public static final int actionbar = 0x7f030001;
		public static final int actionbar_item = 0x7f030002;
		public static final int actionbar_progress = 0x7f030003;

		public static final int article = 0x7f030004;
		public static final int dialog_list_item = 0x7f030005;

		public static final int frontpage = 0x7f030006;
		public static final int list_header_item = 0x7f030007;
		public static final int list_header_item_all = 0x7f030008;

		public static final int list_item = 0x7f030009;
		public static final int list_item_achmea = 0x7f03000a;
		public static final int list_item_all = 0x7f03000b;
		public static final int list_item_mads = 0x7f03000c;

		public static final int main = 0x7f03000d;
		public static final int media_button_bar = 0x7f03000e;
		public static final int nu_progress_indicator = 0x7f03000f;
		public static final int nu_status_overlay = 0x7f030010;

		public static final int nufoto = 0x7f030011;
		public static final int nufoto_confirmation = 0x7f030012;
		public static final int nufoto_login = 0x7f030013;
		public static final int nufoto_photo_submit = 0x7f030014;
		public static final int nufoto_register = 0x7f030015;
		public static final int nufoto_request_password = 0x7f030016;

		public static final int progress = 0x7f030017;

		public static final int rank = 0x7f030018;
		public static final int ranking = 0x7f030019;
		public static final int rankings = 0x7f03001a;

		public static final int result = 0x7f03001b;

		public static final int result_live = 0x7f03001c;
		public static final int result_live_goal = 0x7f03001d;
		public static final int results = 0x7f03001e;

		public static final int slideshow = 0x7f03001f;
		public static final int slideshow_overlay = 0x7f030020;
		public static final int stock_exchange = 0x7f030021;
		public static final int stock_quote = 0x7f030022;
		public static final int traffic = 0x7f030023;
		public static final int traffic_queue = 0x7f030024;
		public static final int traffic_warning = 0x7f030025;

		public static final int tvguide = 0x7f030026;
		public static final int tvguide_channel = 0x7f030027;
		public static final int tvguide_current = 0x7f030028;
		public static final int tvguide_current_item = 0x7f030029;
		public static final int tvguide_movie_item = 0x7f03002a;

		public static final int usp_button = 0x7f03002b;
		public static final int usp_button_bar = 0x7f03002c;
		public static final int weather = 0x7f03002d;
		public static final int weather_button = 0x7f03002e;
		public static final int weather_forecast = 0x7f03002f;
		public static final int weather_forecast_image = 0x7f030030;

	}

	public static final class string {
		public static final int nufoto_categories = 0x7f070000;
		public static final int hello = 0x7f070001;
		public static final int app_name = 0x7f070002;
		public static final int url_update_manager_api = 0x7f070003;
		public static final int url_update_manager_download = 0x7f070004;
		public static final int dialog_no_internet_connection = 0x7f070005;
		public static final int dialog_service_temporaly_unavailable = 0x7f070006;
		public static final int dialog_update_available = 0x7f070007;
		public static final int dialog_market_update_available = 0x7f070008;
		public static final int dialog_invalid_feed = 0x7f070009;
		public static final int dialog_download = 0x7f07000a;
		public static final int dialog_close = 0x7f07000c;
		public static final int dialog_retry = 0x7f07000b;
		public static final int toast_images_loading_failed = 0x7f07000d;
		public static final int toast_radar_images_loading_failed = 0x7f07000e;
		public static final int usp_weather = 0x7f07000f;
		public static final int usp_traffic = 0x7f070010;
		public static final int usp_stock = 0x7f070011;
		public static final int usp_matches = 0x7f070012;
		public static final int usp_fcknudde = 0x7f070013;
		public static final int media_nufoto = 0x7f070014;
		public static final int media_top10 = 0x7f070015;

		public static final int media_netbinnen = 0x7f070016;
		public static final int media_tvguide = 0x7f070017;

		public static final int section_algemeen = 0x7f070018;
		public static final int section_binnenland = 0x7f070019;
		public static final int section_buitenland = 0x7f07001a;
		public static final int section_politiek = 0x7f07001b;
		public static final int section_economie = 0x7f07001c;
		public static final int section_sport = 0x7f07001d;
		public static final int section_tech = 0x7f07001e;
		public static final int section_internet = 0x7f07001f;
		public static final int section_gadgets = 0x7f070020;
		public static final int section_games = 0x7f070021;
		public static final int section_achterklap = 0x7f070022;
		public static final int section_opmerkelijk = 0x7f070023;
		public static final int section_beurs = 0x7f070024;
		public static final int section_cultuur = 0x7f070026;
		public static final int section_wetenschap = 0x7f070025;
		public static final int section_muziek = 0x7f070028;
		public static final int section_film = 0x7f070027;
		public static final int section_boek = 0x7f070029;
		public static final int section_media = 0x7f07002a;
		public static final int section_werk_en_prive = 0x7f07002b;
		public static final int section_gezondheid = 0x7f07002c;
		public static final int section_lifestyle = 0x7f07002d;
		public static final int section_auto = 0x7f07002e;
		public static final int section_column = 0x7f07002f;
		public static final int section_overig = 0x7f070030;
		public static final int section_man = 0x7f070031;
		public static final int section_vrouw = 0x7f070032;

		public static final int other_about = 0x7f07003b;
		public static final int other_ranking = 0x7f07003c;
		public static final int frontpage = 0x7f070033;
		public static final int more = 0x7f070034;
		public static final int stepBack = 0x7f070035;
		public static final int previousArticle = 0x7f070036;
		public static final int nextArticle = 0x7f070037;
		public static final int other_bookmarks = 0x7f070038;
		public static final int other_settings = 0x7f070039;
		public static final int other_feedback = 0x7f07003a;

		public static final int about_app = 0x7f07003d;
		public static final int about_developer = 0x7f07003e;
		public static final int about_disclaimer = 0x7f07003f;
		public static final int about_disclaimer_text = 0x7f070040;
		public static final int about_company = 0x7f070041;
		public static final int nufoto_app_name = 0x7f07006a;

		public static final int weather_forecast = 0x7f070042;
		public static final int weather_forecast_sun = 0x7f070043;
		public static final int weather_forecast_rain = 0x7f070044;
		public static final int weather_forecast_temperature = 0x7f070045;
		public static final int weather_forecast_wind = 0x7f070046;
		public static final int weather_today = 0x7f070047;
		public static final int weather_radar = 0x7f070048;
		public static final int traffic_queues = 0x7f070049;
		public static final int traffic_no_queues = 0x7f07004a;
		public static final int traffic_warnings = 0x7f07004b;
		public static final int traffic_no_warnings = 0x7f07004c;
		public static final int stock_exchange_aex = 0x7f07004d;
		public static final int stock_exchange_amx = 0x7f07004e;
		public static final int stock_exchange_indices = 0x7f07004f;
		public static final int football_live = 0x7f070050;
		public static final int football_results = 0x7f070051;
		public static final int football_no_live_matches = 0x7f070052;
		public static final int football_no_results = 0x7f070053;
		public static final int preferences = 0x7f070054;
		public static final int preferences_global_preferences = 0x7f070055;
		public static final int preferences_images = 0x7f070056;
		public static final int preferences_images_summary = 0x7f070057;
		public static final int preferences_menu_items = 0x7f070058;
		public static final int preferences_current_choice = 0x7f070059;
		public static final int preferences_category_choice_1 = 0x7f07005a;
		public static final int preferences_category_choice_2 = 0x7f07005b;
		public static final int preferences_category_choice_3 = 0x7f07005c;
		public static final int preferences_category_choice_4 = 0x7f07005d;
		public static final int preferences_beta_preferences = 0x7f07005e;
		public static final int preferences_banners = 0x7f07005f;
		public static final int preferences_banners_summary = 0x7f070060;
		public static final int preferences_version = 0x7f070061;
		public static final int urlshortner_unable_to_short = 0x7f070062;
		public static final int social_dialog_title = 0x7f070063;
		public static final int facebook = 0x7f070067;
		public static final int hyves = 0x7f070068;
		public static final int twitter = 0x7f070064;

		public static final int twitter_succes = 0x7f070065;
		public static final int twitter_exception = 0x7f070066;
		public static final int apps = 0x7f070069;
		public static final int nufoto_dialog_confirm_text = 0x7f07006b;
		public static final int nufoto_dialog_confirm_button = 0x7f07006c;
		public static final int nufoto_toast_upload_error = 0x7f07006d;

	}

	public static final class style {
		public static final int ActionBar = 0x7f090000;
		public static final int ActionBarItem = 0x7f090001;
		public static final int ActionBarHomeItem = 0x7f090002;
		public static final int ActionBarProgressBar = 0x7f090003;
	}

	public static final class array {

		public static final int categories_array = 0x7f080000;
		public static final int other_names = 0x7f080003;
		public static final int other_icons = 0x7f080004;
		public static final int usp_names = 0x7f080001;
		public static final int usp_icons = 0x7f080002;
		public static final int section_names = 0x7f080005;
		public static final int section_icons = 0x7f080006;

	}

}
