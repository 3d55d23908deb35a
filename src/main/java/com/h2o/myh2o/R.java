package com.h2o.myh2o;

public final class R {
    public static final class xml {
        public static final int appprefs=2130968576;
    }
    public static final class string {
        public static final int About=2131034113;
        public static final int Empty=2131034114;
        public static final int GetBalance=2131034115;
        public static final int Help=2131034116;
        public static final int MDN=2131034117;
        public static final int NPA=2131034118;
        public static final int NProduct=2131034119;
        public static final int Note=2131034120;
        public static final int PIN=2131034121;
        public static final int PINI=2131034122;
        public static final int PINII=2131034123;
        public static final int PINP=2131034124;
        public static final int Product=2131034125;
        public static final int ProductCh=2131034126;
        public static final int SIM=2131034127;
        public static final int ZIP=2131034128;
        public static final int about_title=2131034129;
        public static final int app_name=2131034130;
        public static final int auto_recharge_url=2131034131;
        public static final int cc_recharge_url=2131034132;
        public static final int common_google_play_services_unknown_issue=2131034112;
        public static final int default_web_client_id=2131034133;
        public static final int firebase_database_url=2131034134;
        public static final int gcm_defaultSenderId=2131034135;
        public static final int getbalance_title=2131034136;
        public static final int google_api_key=2131034137;
        public static final int google_app_id=2131034138;
        public static final int google_crash_reporting_api_key=2131034139;
        public static final int google_storage_bucket=2131034140;
        public static final int help_title=2131034141;
        public static final int pinrecharge_title=2131034142;
        public static final int recharge_title=2131034143;
        public static final int showaccounts_title=2131034144;
        public static final int showhistory_title=2131034145;
    }
    public static final class menu {
        public static final int accountoptionsmenu=2131230720;
        public static final int accountsoptionsmenu=2131230721;
        public static final int actionoptionsmenu=2131230722;
        public static final int mainoptionsmenu=2131230723;
    }
    public static final class layout {
        public static final int aboutlayout=2130903040;
        public static final int accountdeletelayout=2130903041;
        public static final int accountentrylayout=2130903042;
        public static final int accountlistlayout=2130903043;
        public static final int getbalancelayout=2130903044;
        public static final int headerviewlayout=2130903045;
        public static final int helplayout=2130903046;
        public static final int historylistlayout=2130903047;
        public static final int main=2130903048;
        public static final int menuitemlayout=2130903049;
        public static final int pinentrylayout=2130903050;
        public static final int pinrechargelayout=2130903051;
        public static final int showaccounts=2130903052;
        public static final int showhistory=2130903053;
        public static final int singleitemlayout=2130903054;
    }
    public static final class integer {
        public static final int google_play_services_version=2131165184;
    }
    public static final class id {
        public static final int AboutText=2131296258;
        public static final int GetBalanceBtn=2131296275;
        public static final int HelpText=2131296277;
        public static final int IdInput=2131296260;
        public static final int MDNInput=2131296263;
        public static final int MDNText=2131296262;
        public static final int NoteInput=2131296265;
        public static final int NoteText=2131296264;
        public static final int PINIIText=2131296292;
        public static final int PINIText=2131296291;
        public static final int PINInput=2131296290;
        public static final int PINText=2131296289;
        public static final int PinRechargeBtn=2131296294;
        public static final int account_entry=2131296268;
        public static final int account_entry_lable=2131296267;
        public static final int aom_delete=2131296300;
        public static final int aom_edit=2131296299;
        public static final int aom_item1=2131296307;
        public static final int aom_item2=2131296306;
        public static final int aom_item3=2131296305;
        public static final int asom_add=2131296301;
        public static final int asom_help=2131296302;
        public static final int asom_swpin=2131296304;
        public static final int asom_updpin=2131296303;
        public static final int cdate_entry=2131296279;
        public static final int cdate_entry_lable=2131296278;
        public static final int date_entry=2131296272;
        public static final int date_entry_lable=2131296271;
        public static final int dt_entry=2131296283;
        public static final int dt_entry_lable=2131296282;
        public static final int id_entry=2131296273;
        public static final int imgMain=2131296276;
        public static final int itemText=2131296298;
        public static final int linearLayout1=2131296261;
        public static final int linearLayout10=2131296274;
        public static final int linearLayout2=2131296293;
        public static final int linearLayout3=2131296257;
        public static final int lvAccounts=2131296296;
        public static final int lvHistory=2131296297;
        public static final int lvMenu=2131296286;
        public static final int menu_entry=2131296287;
        public static final int menu_sign=2131296288;
        public static final int mom_item1=2131296309;
        public static final int mom_item2=2131296308;
        public static final int note_entry=2131296266;
        public static final int note_entry_lable=2131296259;
        public static final int output_entry=2131296285;
        public static final int output_entry_lable=2131296284;
        public static final int prod_entry=2131296270;
        public static final int prod_entry_lable=2131296269;
        public static final int scrollView1=2131296256;
        public static final int search_box=2131296295;
        public static final int ts_entry=2131296281;
        public static final int ts_entry_lable=2131296280;
    }
    public static final class drawable {
        public static final int h20icon=2130837504;
        public static final int h2o=2130837505;
        public static final int ic_launcher=2130837506;
        public static final int icon=2130837507;
    }
    public static final class attr {
    }
    public static final class array {
        public static final int action_choice=2131099648;
        public static final int menu_choice=2131099649;
        public static final int menu_recharge_choice=2131099650;
        public static final int product_choice=2131099651;
    }
}
