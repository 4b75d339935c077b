package pl.com.rennefen.puk;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060001;
        public static final int activity_vertical_margin=0x7f060002;
        public static final int widget_margin=0x7f060000;
    }
    public static final class drawable {
        public static final int arm=0x7f020000;
        public static final int armd=0x7f020001;
        public static final int armp=0x7f020002;
        public static final int armr=0x7f020003;
        public static final int cv=0x7f020004;
        public static final int disarm=0x7f020005;
        public static final int disarmd=0x7f020006;
        public static final int disarmp=0x7f020007;
        public static final int disarmr=0x7f020008;
        public static final int example_appwidget_preview=0x7f020009;
        public static final int green=0x7f02000a;
        public static final int i=0x7f02000b;
        public static final int ic_action_1v6=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int ic_stat_run=0x7f02000e;
        public static final int l0=0x7f02000f;
        public static final int l1=0x7f020010;
        public static final int l2=0x7f020011;
        public static final int l3=0x7f020012;
        public static final int l4=0x7f020013;
        public static final int l5=0x7f020014;
        public static final int logo=0x7f020015;
        public static final int red=0x7f020016;
        public static final int round=0x7f020017;
        public static final int rxlay=0x7f020018;
        public static final int set=0x7f020019;
        public static final int star=0x7f02001a;
        public static final int stat=0x7f02001b;
        public static final int statd=0x7f02001c;
        public static final int statp=0x7f02001d;
        public static final int statr=0x7f02001e;
        public static final int telboxedge=0x7f02001f;
        public static final int txlay=0x7f020020;
        public static final int ub=0x7f020021;
        public static final int ubd=0x7f020022;
        public static final int ubp=0x7f020023;
        public static final int ubr=0x7f020024;
        public static final int x=0x7f020025;
    }
    public static final class id {
        public static final int About=0x7f0b002e;
        public static final int Btn_arm=0x7f0b000b;
        public static final int Btn_arm_text=0x7f0b0014;
        public static final int Btn_armr=0x7f0b000c;
        public static final int Btn_disarm=0x7f0b000d;
        public static final int Btn_disarm_text=0x7f0b0015;
        public static final int Btn_disarmr=0x7f0b000e;
        public static final int Btn_stat=0x7f0b0010;
        public static final int Btn_stat_text=0x7f0b0016;
        public static final int Btn_statr=0x7f0b0011;
        public static final int Btn_ub=0x7f0b0017;
        public static final int Btn_ub_text=0x7f0b001a;
        public static final int Btn_ubr=0x7f0b0018;
        public static final int Main_text=0x7f0b0009;
        public static final int Rem_num_preference=0x7f0b0024;
        public static final int Rem_txt_preference=0x7f0b0026;
        public static final int aboutapp_name=0x7f0b0001;
        public static final int aboutapp_ver=0x7f0b0002;
        public static final int aboutlogo=0x7f0b0000;
        public static final int aboutmail=0x7f0b0005;
        public static final int abouttext=0x7f0b0003;
        public static final int aboutweb=0x7f0b0004;
        public static final int action_real=0x7f0b002b;
        public static final int action_settings=0x7f0b002d;
        public static final int app_name=0x7f0b001d;
        public static final int checkboxall=0x7f0b0021;
        public static final int imageButton=0x7f0b002a;
        public static final int lay3=0x7f0b000f;
        public static final int lay4=0x7f0b000a;
        public static final int layout=0x7f0b0007;
        public static final int mess=0x7f0b002c;
        public static final int mylub=0x7f0b0008;
        public static final int myxlub=0x7f0b0019;
        public static final int nameview=0x7f0b0029;
        public static final int newmessdate=0x7f0b0020;
        public static final int newmessdial=0x7f0b001e;
        public static final int newmessview=0x7f0b001f;
        public static final int nomessView=0x7f0b0022;
        public static final int rectext=0x7f0b0013;
        public static final int rectext2=0x7f0b0012;
        public static final int scrollView=0x7f0b0006;
        public static final int telbox=0x7f0b0027;
        public static final int telview=0x7f0b0028;
        public static final int textView=0x7f0b0023;
        public static final int textView3=0x7f0b0025;
        public static final int widgetlayout=0x7f0b001b;
        public static final int widicon=0x7f0b001c;
    }
    public static final class integer {
        public static final int Button_config_req=0x7f080000;
        public static final int emptytex=0x7f080001;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int activity_messages=0x7f030001;
        public static final int my=0x7f030002;
        public static final int myub=0x7f030003;
        public static final int new_app_widget=0x7f030004;
        public static final int newmes=0x7f030005;
        public static final int nomess=0x7f030006;
        public static final int remtel=0x7f030007;
        public static final int telbox=0x7f030008;
        public static final int tx=0x7f030009;
    }
    public static final class menu {
        public static final int messages=0x7f0a0000;
        public static final int my=0x7f0a0001;
    }
    public static final class string {
        public static final int ACK_GEN_FAIL=0x7f050000;
        public static final int ACK_Messagesent=0x7f050001;
        public static final int ACK_NO_SERV=0x7f050002;
        public static final int ACK_NULL_PDU=0x7f050003;
        public static final int ACK_RADIO_OFF=0x7f050004;
        public static final int About=0x7f050005;
        public static final int Aboutmenu=0x7f050006;
        public static final int But_Stat_comm=0x7f050007;
        public static final int But_Stat_comm_sum=0x7f050008;
        public static final int But_UB_comm=0x7f050009;
        public static final int But_UB_comm_sum=0x7f05000a;
        public static final int But_UB_show=0x7f05000b;
        public static final int But_arm_comm=0x7f05000c;
        public static final int But_arm_comm_sum=0x7f05000d;
        public static final int But_arm_text=0x7f05000e;
        public static final int But_disarm_comm=0x7f05000f;
        public static final int But_disarm_comm_sum=0x7f050010;
        public static final int But_disarm_text=0x7f050011;
        public static final int But_stat_text=0x7f050012;
        public static final int But_ub_text=0x7f050013;
        public static final int Buttons_Preference_title=0x7f050014;
        public static final int Com_send_prog=0x7f050015;
        public static final int Connect_Prefs=0x7f050016;
        public static final int Empty_mes=0x7f050017;
        public static final int Finish_menu=0x7f050018;
        public static final int Firstrun_hello=0x7f050019;
        public static final int M1=0x7f05001a;
        public static final int M2=0x7f05001b;
        public static final int M3=0x7f05001c;
        public static final int M4=0x7f05001d;
        public static final int M5=0x7f05001e;
        public static final int Mail_Btn_No_Mes=0x7f05001f;
        public static final int Manag_button_tit=0x7f050020;
        public static final int Messages=0x7f050021;
        public static final int No_config=0x7f050022;
        public static final int Pilot=0x7f050023;
        public static final int Pref_Vibrate_preference=0x7f050024;
        public static final int Preference_title=0x7f050025;
        public static final int Rem_disp_mode_CheckBox_hint=0x7f050026;
        public static final int Rem_disp_mode_CheckBox_text=0x7f050027;
        public static final int Rem_num_dialog_title_edittext_preference=0x7f050028;
        public static final int Rem_num_edittext_preference=0x7f050029;
        public static final int Rem_num_summary_edittext_preference=0x7f05002a;
        public static final int Rem_txt_dialog_title_edittext_preference=0x7f05002b;
        public static final int Rem_txt_edittext_preference=0x7f05002c;
        public static final int Rem_txt_summary_edittext_preference=0x7f05002d;
        public static final int SMS_DEL_FAL=0x7f05002e;
        public static final int SMS_DEL_FIN=0x7f05002f;
        public static final int SMS_FAL=0x7f050030;
        public static final int action_allread=0x7f050031;
        public static final int action_real=0x7f050032;
        public static final int action_settings=0x7f050033;
        public static final int add_widget=0x7f050034;
        public static final int aler_real=0x7f050035;
        public static final int allmessrd=0x7f050036;
        public static final int app_mail=0x7f050037;
        public static final int app_name=0x7f050038;
        public static final int app_ver=0x7f050039;
        public static final int app_website=0x7f05003a;
        public static final int backlogm=0x7f05003b;
        public static final int backlogs=0x7f05003c;
        public static final int can_real=0x7f05003d;
        public static final int command=0x7f05003e;
        public static final int command_date_stamp=0x7f05003f;
        public static final int command_time_stamp=0x7f050040;
        public static final int hello_world=0x7f050041;
        public static final int last_mess=0x7f050042;
        public static final int last_mess2=0x7f050043;
        public static final int local_service_stoped=0x7f050044;
        public static final int logconf=0x7f050045;
        public static final int maxli=0x7f050046;
        public static final int messload=0x7f050047;
        public static final int messload_title=0x7f050048;
        public static final int newmess=0x7f050049;
        public static final int ovi=0x7f05004a;
        public static final int poupnewmess=0x7f05004b;
        public static final int poupnewmesss=0x7f05004c;
        public static final int retru=0x7f05004d;
        public static final int summary_Pref_Vibrate=0x7f05004e;
        public static final int title_activity_about=0x7f05004f;
        public static final int title_activity_messages=0x7f050050;
    }
    public static final class style {
        public static final int AppTheme=0x7f090000;
    }
    public static final class xml {
        public static final int new_app_widget_info=0x7f040000;
        public static final int preferences=0x7f040001;
    }
    public static final class color {
        public static final int Backmain=0x7f070000;
        public static final int ButTextCol=0x7f070001;
        public static final int backmess=0x7f070002;
        public static final int main_txt_col=0x7f070003;
        public static final int rxlay=0x7f070004;
        public static final int rxmestext=0x7f070005;
        public static final int txlay=0x7f070006;
    }
}
