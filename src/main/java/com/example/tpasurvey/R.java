package com.example.tpasurvey;

public final class R {
  private R() {}

  public static final class color {
    public static int app_bg=0x7f05001d;
    public static int black=0x7f050022;
    public static int black_light=0x7f050023;
    public static int card_bg_1=0x7f05002c;
    public static int card_bg_2=0x7f05002d;
    public static int card_bg_3=0x7f05002e;
    public static int card_bg_4=0x7f05002f;
    public static int edit_text_bg=0x7f050069;
    public static int input_text_color=0x7f050070;
    public static int light_blue=0x7f050071;
    public static int red=0x7f0502eb;
    public static int red_transparent=0x7f0502ec;
    public static int text_color_1=0x7f0502f9;
    public static int text_color_bold=0x7f0502fa;
    public static int theme_color=0x7f0502fb;
    public static int theme_color_light=0x7f0502fc;
    public static int theme_color_light_2=0x7f0502fd;
    public static int white=0x7f050300;

    private color() {}
  }

  public static final class drawable {
    public static int baseline_add_24=0x7f07007a;
    public static int baseline_arrow_back_24=0x7f07007b;
    public static int baseline_arrow_forward_ios_24=0x7f07007c;
    public static int baseline_assignment_24=0x7f07007d;
    public static int baseline_delete_24=0x7f07007e;
    public static int baseline_home_24=0x7f07007f;
    public static int baseline_phone_24=0x7f070080;
    public static int checklist=0x7f070089;
    public static int envelope=0x7f0700a2;
    public static int home_bg_1=0x7f0700a5;
    public static int ic_cross_tabbar=0x7f0700a9;
    public static int ic_launcher_background=0x7f0700ab;
    public static int ic_launcher_foreground=0x7f0700ac;
    public static int invoice=0x7f0700b5;
    public static int lock=0x7f0700b6;
    public static int logo_png=0x7f0700b7;
    public static int profile_image=0x7f0700ff;
    public static int round_background_home=0x7f070100;
    public static int round_card_background=0x7f070101;
    public static int round_card_background_cross=0x7f070102;
    public static int round_card_background_dark=0x7f070103;
    public static int round_card_background_left=0x7f070104;
    public static int round_card_background_theme=0x7f070105;
    public static int round_card_background_top=0x7f070106;
    public static int save=0x7f070107;
    public static int survey360_logo=0x7f070108;
    public static int tpa_logo_1=0x7f07010c;
    public static int tpa_logo_new=0x7f07010d;
    public static int user=0x7f07010e;

    private drawable() {}
  }

  public static final class id {
    public static int btnAddNewMember=0x7f080065;
    public static int btnAddNewTrip=0x7f080066;
    public static int btnAddSubTrip=0x7f080067;
    public static int btnAddSurvey=0x7f080068;
    public static int btnComplete=0x7f080069;
    public static int btnCreateAccount=0x7f08006a;
    public static int btnForgotPassword=0x7f08006b;
    public static int btnLogout=0x7f08006c;
    public static int btnMemberSave=0x7f08006d;
    public static int btnOSurveyMap=0x7f08006e;
    public static int btnOngoingSurvey=0x7f08006f;
    public static int btnResetPassword=0x7f080070;
    public static int btnSaveTrip=0x7f080071;
    public static int btnSignIn=0x7f080072;
    public static int btnSignUp=0x7f080073;
    public static int btnSingleTripSave=0x7f080074;
    public static int btnSubmitSurvey=0x7f080075;
    public static int btnTripDescription=0x7f080076;
    public static int btnVerifyEmail=0x7f080077;
    public static int btnVerifyOTP=0x7f080078;
    public static int btn_cancel=0x7f080079;
    public static int btn_cross=0x7f08007a;
    public static int btn_family_form_layout=0x7f08007b;
    public static int btn_member_form_layout=0x7f08007c;
    public static int btn_save=0x7f08007d;
    public static int checkRememberMe=0x7f08008b;
    public static int close=0x7f080094;
    public static int deleteMember=0x7f0800ae;
    public static int deleteSubTrip=0x7f0800af;
    public static int deleteTrip=0x7f0800b0;
    public static int details_layout=0x7f0800b8;
    public static int editProfile=0x7f0800cf;
    public static int edit_profile_toolbar=0x7f0800d0;
    public static int etAge=0x7f0800d8;
    public static int etBike=0x7f0800d9;
    public static int etCar=0x7f0800da;
    public static int etConfirmEmail=0x7f0800db;
    public static int etConfirmEmailLayout=0x7f0800dc;
    public static int etCycle=0x7f0800dd;
    public static int etEmail=0x7f0800de;
    public static int etEmailLayout=0x7f0800df;
    public static int etMobileNo=0x7f0800e0;
    public static int etMobileNoLayout=0x7f0800e1;
    public static int etMoveCount=0x7f0800e2;
    public static int etName=0x7f0800e3;
    public static int etNameLayout=0x7f0800e4;
    public static int etOTP=0x7f0800e5;
    public static int etOTPLayout=0x7f0800e6;
    public static int etOtherEducation=0x7f0800e7;
    public static int etOtherHouseType=0x7f0800e8;
    public static int etOtherMainMore=0x7f0800e9;
    public static int etOtherOccupation=0x7f0800ea;
    public static int etOtherRelation=0x7f0800eb;
    public static int etOtherTransportType=0x7f0800ec;
    public static int etOtherTripEndPoint=0x7f0800ed;
    public static int etOtherTripReason=0x7f0800ee;
    public static int etOtherTripStartPoint=0x7f0800ef;
    public static int etPassword=0x7f0800f0;
    public static int etPasswordLayout=0x7f0800f1;
    public static int etPointID=0x7f0800f2;
    public static int etRoad=0x7f0800f3;
    public static int etTransportCost=0x7f0800f4;
    public static int etTransportStart=0x7f0800f5;
    public static int etTransportTime=0x7f0800f6;
    public static int etTripEndPlace=0x7f0800f7;
    public static int etTripStartPlace=0x7f0800f8;
    public static int etTripTime=0x7f0800f9;
    public static int etTripTimelayout=0x7f0800fa;
    public static int etTripTotalCost=0x7f0800fb;
    public static int etTripTotalTime=0x7f0800fc;
    public static int etVerifyOTPConfirm=0x7f0800fd;
    public static int etVerifyOTPConfirmLayout=0x7f0800fe;
    public static int etWorkplace=0x7f0800ff;
    public static int family_form_arrow=0x7f080104;
    public static int family_form_input_layout=0x7f080105;
    public static int imageView=0x7f08012c;
    public static int labelAge=0x7f080137;
    public static int labelBike=0x7f080138;
    public static int labelCar=0x7f080139;
    public static int labelCycle=0x7f08013a;
    public static int labelEducation=0x7f08013b;
    public static int labelEndTripUnion=0x7f08013c;
    public static int labelEndTripUpazila=0x7f08013d;
    public static int labelGender=0x7f08013e;
    public static int labelHouseType=0x7f08013f;
    public static int labelMRT=0x7f080140;
    public static int labelMRTTime10=0x7f080141;
    public static int labelMRTTime30=0x7f080142;
    public static int labelMRTTime50=0x7f080143;
    public static int labelMainMore=0x7f080144;
    public static int labelMobileNo=0x7f080145;
    public static int labelMonthlyEarn=0x7f080146;
    public static int labelMoveCount=0x7f080147;
    public static int labelOccupation=0x7f080148;
    public static int labelOtherEducation=0x7f080149;
    public static int labelOtherHouseType=0x7f08014a;
    public static int labelOtherMainMore=0x7f08014b;
    public static int labelOtherOccupation=0x7f08014c;
    public static int labelOtherRelation=0x7f08014d;
    public static int labelOtherTransportType=0x7f08014e;
    public static int labelOtherTripEndPoint=0x7f08014f;
    public static int labelOtherTripReason=0x7f080150;
    public static int labelOtherTripStartPoint=0x7f080151;
    public static int labelPointID=0x7f080152;
    public static int labelRelation=0x7f080153;
    public static int labelRoad=0x7f080154;
    public static int labelStartTripUnion=0x7f080155;
    public static int labelStartTripUpazila=0x7f080156;
    public static int labelStartUnion=0x7f080157;
    public static int labelStartUpazila=0x7f080158;
    public static int labelTransportType=0x7f080159;
    public static int labelTripDay=0x7f08015a;
    public static int labelTripEndPoint=0x7f08015b;
    public static int labelTripInformation=0x7f08015c;
    public static int labelTripReason=0x7f08015d;
    public static int labelTripRepeat=0x7f08015e;
    public static int labelTripStartPoint=0x7f08015f;
    public static int labelTripTime=0x7f080160;
    public static int labelTripTotalCost=0x7f080161;
    public static int labelTripTotalTime=0x7f080162;
    public static int labelUnion=0x7f080163;
    public static int labelUpazila=0x7f080164;
    public static int labelWorkplace=0x7f080165;
    public static int layoutMemberContent=0x7f080168;
    public static int layoutOtherEducation=0x7f080169;
    public static int layoutOtherHouseType=0x7f08016a;
    public static int layoutOtherMainMore=0x7f08016b;
    public static int layoutOtherOccupation=0x7f08016c;
    public static int layoutOtherRelation=0x7f08016d;
    public static int layoutOtherTransportType=0x7f08016e;
    public static int layoutOtherTripEndPoint=0x7f08016f;
    public static int layoutOtherTripReason=0x7f080170;
    public static int layoutOtherTripStartPoint=0x7f080171;
    public static int left_border=0x7f080174;
    public static int left_border_2=0x7f080175;
    public static int levelTransportCost=0x7f080177;
    public static int levelTransportStart=0x7f080178;
    public static int levelTransportTime=0x7f080179;
    public static int levelTripEndPlace=0x7f08017a;
    public static int levelTripStartPlace=0x7f08017b;
    public static int linearLayout=0x7f080180;
    public static int linearLayout2=0x7f080181;
    public static int linearLayout3=0x7f080182;
    public static int linearLayout4=0x7f080183;
    public static int linearLayout5=0x7f080184;
    public static int loading=0x7f080187;
    public static int logo=0x7f080189;
    public static int logo_1=0x7f08018a;
    public static int logo_2=0x7f08018b;
    public static int mapView=0x7f08018e;
    public static int member_form_arrow=0x7f0801a8;
    public static int member_form_input_layout=0x7f0801a9;
    public static int member_input_form=0x7f0801aa;
    public static int mobile_navigation=0x7f0801ae;
    public static int nav_host_fragment=0x7f0801cf;
    public static int nav_view=0x7f0801d1;
    public static int navigation_add_new_survey=0x7f0801d2;
    public static int navigation_home=0x7f0801da;
    public static int navigation_profile=0x7f0801db;
    public static int navigation_survey=0x7f0801dc;
    public static int navigation_survey_map=0x7f0801dd;
    public static int ongoing_survey_title=0x7f0801ee;
    public static int poweredByLayout=0x7f080200;
    public static int profile_image=0x7f080202;
    public static int qaLayout=0x7f080205;
    public static int resetPasswordContent=0x7f08020a;
    public static int rvList=0x7f080213;
    public static int spinnerEndTripUnion=0x7f08024d;
    public static int spinnerEndTripUpazila=0x7f08024e;
    public static int spinnerHouseType=0x7f08024f;
    public static int spinnerMRT=0x7f080250;
    public static int spinnerMRTTime10=0x7f080251;
    public static int spinnerMRTTime10Layout=0x7f080252;
    public static int spinnerMRTTime30=0x7f080253;
    public static int spinnerMRTTime30Layout=0x7f080254;
    public static int spinnerMRTTime50=0x7f080255;
    public static int spinnerMRTTime50Layout=0x7f080256;
    public static int spinnerMainMore=0x7f080257;
    public static int spinnerMonthlyEarn=0x7f080258;
    public static int spinnerStartTripUnion=0x7f080259;
    public static int spinnerStartTripUpazila=0x7f08025a;
    public static int spinnerStartUnion=0x7f08025b;
    public static int spinnerTransportType=0x7f08025c;
    public static int spinnerTripEndPoint=0x7f08025d;
    public static int spinnerTripReason=0x7f08025e;
    public static int spinnerTripRepeat=0x7f08025f;
    public static int spinnerTripStartPoint=0x7f080260;
    public static int spinnerUnion=0x7f080261;
    public static int spinner_Gender=0x7f080262;
    public static int spinner_education=0x7f080263;
    public static int spinner_occupation=0x7f080264;
    public static int spinner_relation=0x7f080265;
    public static int spinner_start_upazila=0x7f080266;
    public static int spinner_tripDay=0x7f080267;
    public static int spinner_upazila=0x7f080268;
    public static int subTripContent=0x7f08027b;
    public static int textView=0x7f080295;
    public static int title_1=0x7f0802a3;
    public static int title_2=0x7f0802a4;
    public static int toolbar=0x7f0802a7;
    public static int toolbarTxt=0x7f0802a8;
    public static int tripContent=0x7f0802b4;
    public static int trip_form_input_layout=0x7f0802b5;
    public static int trip_input_form=0x7f0802b6;
    public static int trip_sub_layout=0x7f0802b7;
    public static int tvAns=0x7f0802b8;
    public static int tvEmail=0x7f0802b9;
    public static int tvMemberCount=0x7f0802ba;
    public static int tvName=0x7f0802bb;
    public static int tvPhone=0x7f0802bc;
    public static int tvQuestion=0x7f0802bd;
    public static int tvTotalSurvey=0x7f0802be;
    public static int tvTransportCount=0x7f0802bf;
    public static int tvTripCount=0x7f0802c0;
    public static int tvValidSurvey=0x7f0802c1;
    public static int tv_name=0x7f0802c2;
    public static int tv_title=0x7f0802c3;
    public static int verifyEmailContent=0x7f0802c9;
    public static int verifyOTPContent=0x7f0802ca;

    private id() {}
  }

  public static final class layout {
    public static int activity_forgot_password=0x7f0b001c;
    public static int activity_login=0x7f0b001d;
    public static int activity_main=0x7f0b001e;
    public static int activity_sign_up=0x7f0b001f;
    public static int activity_splash=0x7f0b0020;
    public static int add_member=0x7f0b0021;
    public static int add_trip=0x7f0b0022;
    public static int add_trip_sub_section=0x7f0b0023;
    public static int dialog_edit_profile=0x7f0b0034;
    public static int fragment_add_new_survey=0x7f0b0035;
    public static int fragment_home=0x7f0b0036;
    public static int fragment_map=0x7f0b0037;
    public static int fragment_profile=0x7f0b0038;
    public static int fragment_survey=0x7f0b0039;
    public static int item_incomplete_survey_list_list=0x7f0b003a;
    public static int item_qa_view=0x7f0b003b;
    public static int trip_description=0x7f0b0079;

    private layout() {}
  }

  public static final class menu {
    public static int bottom_nav_menu=0x7f0d0000;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher=0x7f0e0000;
    public static int ic_launcher_round=0x7f0e0001;

    private mipmap() {}
  }

  public static final class navigation {
    public static int mobile_navigation=0x7f0f0000;

    private navigation() {}
  }

  public static final class string {
    public static int add_member=0x7f11001b;
    public static int add_new=0x7f11001c;
    public static int add_new_survey=0x7f11001d;
    public static int add_new_trip=0x7f11001e;
    public static int add_trip=0x7f11001f;
    public static int already_have_an_account=0x7f110020;
    public static int app_name=0x7f110022;
    public static int cancel=0x7f11002a;
    public static int clear=0x7f11002e;
    public static int confirm_password=0x7f110042;
    public static int confirm_password_is_required=0x7f110043;
    public static int create_an_account=0x7f110044;
    public static int edit=0x7f110046;
    public static int edit_profile=0x7f110047;
    public static int email=0x7f110048;
    public static int email_hint=0x7f110049;
    public static int email_is_required=0x7f11004a;
    public static int enter_new_password=0x7f11004b;
    public static int enter_otp=0x7f11004c;
    public static int enter_your_email=0x7f11004d;
    public static int family_form=0x7f110053;
    public static int forget_password=0x7f110054;
    public static int full_name=0x7f110055;
    public static int hello_blank_fragment=0x7f110056;
    public static int home=0x7f110058;
    public static int lebel_sign_in=0x7f11005b;
    public static int member_form=0x7f110081;
    public static int mobile_is_required=0x7f110082;
    public static int mobile_no=0x7f110083;
    public static int name=0x7f1100c2;
    public static int name_is_required=0x7f1100c3;
    public static int no_internet_connection=0x7f1100c6;
    public static int not_registered_yet=0x7f1100c7;
    public static int on_trip=0x7f1100c8;
    public static int ongoing_survey=0x7f1100c9;
    public static int otp_is_required=0x7f1100ca;
    public static int otp_length=0x7f1100cb;
    public static int password=0x7f1100cc;
    public static int password_confirm_password_does_not_match=0x7f1100cd;
    public static int password_hint=0x7f1100ce;
    public static int password_is_required=0x7f1100cf;
    public static int password_length=0x7f1100d0;
    public static int phone=0x7f1100d6;
    public static int please_provide_valid_email=0x7f1100d7;
    public static int please_provide_valid_mobile_no=0x7f1100d8;
    public static int please_write_your_answer=0x7f1100d9;
    public static int powered_by=0x7f1100da;
    public static int profile=0x7f1100db;
    public static int remember_me=0x7f1100dc;
    public static int reset_password=0x7f1100dd;
    public static int save=0x7f1100de;
    public static int select_item=0x7f1100e3;
    public static int sign_in=0x7f1100e6;
    public static int sign_up=0x7f1100e7;
    public static int start_survey=0x7f1100e8;
    public static int submit_survey=0x7f1100ea;
    public static int survey=0x7f1100eb;
    public static int survey_list=0x7f1100ec;
    public static int survey_map=0x7f1100ed;
    public static int trip_description=0x7f1100ee;
    public static int trip_details=0x7f1100ef;
    public static int verify_email=0x7f1100f0;
    public static int verify_otp=0x7f1100f1;
    public static int write_your_ans=0x7f1100f2;

    private string() {}
  }

  public static final class style {
    public static int Base_Theme_TPASurvey=0x7f120072;
    public static int Base_Theme_TPASurvey_whiteStatusBar=0x7f120073;
    public static int Base_Theme_TPASurvey_whiteStatusBarHome=0x7f120074;
    public static int Theme_TPASurvey=0x7f12026b;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules=0x7f140000;
    public static int data_extraction_rules=0x7f140001;

    private xml() {}
  }
}
