/*
 * Maps style and theme names to fixed int identifiers, each held in a public static final field
 * that any class can read as R$style.Name without creating an object. Nothing is computed: every
 * field is set from a hexadecimal literal, which makes each one a compile-time constant. The
 * compiler copies such a constant into every class that reads it, and the constant may also be
 * used as a switch case label. Fields are ordered by name in ASCII order, not by value, so
 * neighbouring fields can hold numbers that are far apart. The only member that runs code is the
 * empty public constructor, and since all data is static, an instance offers nothing that the
 * class itself does not.
 */
package com.nd.android.pandareader;

/**
 * Declaring the class final prevents subclassing, but the public constructor below still allows
 * instantiation. The $ is a legal identifier character. It is also the separator the JVM uses in
 * binary names of nested classes, so a nested class style inside a class R in this package could
 * not coexist with this top-level class.
 */
public final class R$style {
    /**
     * The first two fields hold 0x7f09007e and 0x7f09007f, which are one apart. From the next
     * field on, order by name and order by value diverge, so no field's value can be predicted
     * from the fields around it.
     */
    public static final int AlertDialog_AppCompat = 0x7f09007e;
    public static final int AlertDialog_AppCompat_Light = 0x7f09007f;
    /**
     * AnimationActivity is declared before Animation_AppCompat_Dialog even though its value,
     * 0x7f090082, is larger than 0x7f090080. The two names first differ at the character after
     * Animation, and 'A' (0x41) sorts before '_' (0x5F).
     */
    public static final int AnimationActivity = 0x7f090082;
    public static final int Animation_AppCompat_Dialog = 0x7f090080;
    public static final int Animation_AppCompat_DropDownUp = 0x7f090081;
    /**
     * Every name with the Base_ prefix also contains AppCompat, matching style names of the
     * AppCompat support library. Their values are scattered across the whole range, from
     * 0x7f090000 up to 0x7f0900ae, so each value must be read from its own field.
     */
    public static final int Base_AlertDialog_AppCompat = 0x7f090083;
    public static final int Base_AlertDialog_AppCompat_Light = 0x7f090084;
    public static final int Base_Animation_AppCompat_Dialog = 0x7f090085;
    public static final int Base_Animation_AppCompat_DropDownUp = 0x7f090086;
    /**
     * This field is declared before Base_DialogWindowTitle_AppCompat yet holds the larger value,
     * 0x7f090088 against 0x7f090087. This is another case of a letter, here 'B', sorting ahead of
     * '_'.
     */
    public static final int Base_DialogWindowTitleBackground_AppCompat = 0x7f090088;
    public static final int Base_DialogWindowTitle_AppCompat = 0x7f090087;
    /**
     * The Base_TextAppearance_AppCompat run mostly climbs by one, from 0x7f090030 through
     * 0x7f090042. Entries that break the climb, such as Button, Inverse and SearchResult, carry
     * values from elsewhere in the range.
     */
    public static final int Base_TextAppearance_AppCompat = 0x7f090030;
    public static final int Base_TextAppearance_AppCompat_Body1 = 0x7f090031;
    public static final int Base_TextAppearance_AppCompat_Body2 = 0x7f090032;
    /**
     * Base_TextAppearance_AppCompat_Button holds 0x7f09001a, far below its neighbours Body2
     * (0x7f090032) and Caption (0x7f090033). An edit that assumes consecutive values in this run
     * would break here.
     */
    public static final int Base_TextAppearance_AppCompat_Button = 0x7f09001a;
    public static final int Base_TextAppearance_AppCompat_Caption = 0x7f090033;
    public static final int Base_TextAppearance_AppCompat_Display1 = 0x7f090034;
    public static final int Base_TextAppearance_AppCompat_Display2 = 0x7f090035;
    public static final int Base_TextAppearance_AppCompat_Display3 = 0x7f090036;
    public static final int Base_TextAppearance_AppCompat_Display4 = 0x7f090037;
    public static final int Base_TextAppearance_AppCompat_Headline = 0x7f090038;
    /**
     * The Inverse variants in this run hold low consecutive values. Examples are 0x7f090005 here,
     * 0x7f090006 for Large_Inverse and 0x7f090007 for Medium_Inverse, up to 0x7f09000a for
     * Title_Inverse.
     */
    public static final int Base_TextAppearance_AppCompat_Inverse = 0x7f090005;
    public static final int Base_TextAppearance_AppCompat_Large = 0x7f090039;
    public static final int Base_TextAppearance_AppCompat_Large_Inverse = 0x7f090006;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f09003a;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f09003b;
    public static final int Base_TextAppearance_AppCompat_Medium = 0x7f09003c;
    public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 0x7f090007;
    public static final int Base_TextAppearance_AppCompat_Menu = 0x7f09003d;
    public static final int Base_TextAppearance_AppCompat_SearchResult = 0x7f090089;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f09003e;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 0x7f09003f;
    public static final int Base_TextAppearance_AppCompat_Small = 0x7f090040;
    public static final int Base_TextAppearance_AppCompat_Small_Inverse = 0x7f090008;
    public static final int Base_TextAppearance_AppCompat_Subhead = 0x7f090041;
    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 0x7f090009;
    public static final int Base_TextAppearance_AppCompat_Title = 0x7f090042;
    public static final int Base_TextAppearance_AppCompat_Title_Inverse = 0x7f09000a;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f090043;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f090044;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f090045;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f090046;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f090047;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f090048;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f090049;
    public static final int Base_TextAppearance_AppCompat_Widget_Button = 0x7f09004a;
    /**
     * Base_TextAppearance_AppCompat_Widget_Button_Inverse holds 0x7f09007a, while the
     * Widget_Button entry above it holds 0x7f09004a. The suffix changes the value with no fixed
     * offset.
     */
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 0x7f09007a;
    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 0x7f09008a;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f09004b;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f09004c;
    public static final int Base_TextAppearance_AppCompat_Widget_Switch = 0x7f09004d;
    public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f09004e;
    /**
     * These Base_TextAppearance_Widget names follow every Base_TextAppearance_AppCompat name,
     * because 'W' sorts after 'A' at the first character where the names differ.
     */
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f09008b;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f09004f;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f090050;
    /**
     * Base_ThemeOverlay_ names are declared before Base_Theme_ names because 'O' (0x4F) sorts
     * before '_' (0x5F). The same rule places ThemeOverlay_ ahead of Theme_ among the unprefixed
     * names further down.
     */
    public static final int Base_ThemeOverlay_AppCompat = 0x7f090094;
    public static final int Base_ThemeOverlay_AppCompat_ActionBar = 0x7f090095;
    public static final int Base_ThemeOverlay_AppCompat_Dark = 0x7f090096;
    public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f090097;
    public static final int Base_ThemeOverlay_AppCompat_Light = 0x7f090098;
    public static final int Base_Theme_AppCompat = 0x7f090051;
    public static final int Base_Theme_AppCompat_CompactMenu = 0x7f09008c;
    public static final int Base_Theme_AppCompat_Dialog = 0x7f09000b;
    public static final int Base_Theme_AppCompat_DialogWhenLarge = 0x7f090002;
    public static final int Base_Theme_AppCompat_Dialog_Alert = 0x7f09008d;
    public static final int Base_Theme_AppCompat_Dialog_FixedSize = 0x7f09008e;
    public static final int Base_Theme_AppCompat_Dialog_MinWidth = 0x7f09008f;
    public static final int Base_Theme_AppCompat_Light = 0x7f090052;
    public static final int Base_Theme_AppCompat_Light_DarkActionBar = 0x7f090090;
    public static final int Base_Theme_AppCompat_Light_Dialog = 0x7f09000c;
    public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 0x7f090003;
    public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 0x7f090091;
    public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 0x7f090092;
    public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 0x7f090093;
    /**
     * Version-tagged names sort character by character, not numerically. V11 and V12 come first,
     * then V21, V22 and V23, and V7 comes last, because '7' is greater than both '1' and '2'.
     */
    public static final int Base_V11_Theme_AppCompat_Dialog = 0x7f09000d;
    public static final int Base_V11_Theme_AppCompat_Light_Dialog = 0x7f09000e;
    public static final int Base_V12_Widget_AppCompat_AutoCompleteTextView = 0x7f090016;
    public static final int Base_V12_Widget_AppCompat_EditText = 0x7f090017;
    public static final int Base_V21_Theme_AppCompat = 0x7f090053;
    public static final int Base_V21_Theme_AppCompat_Dialog = 0x7f090054;
    public static final int Base_V21_Theme_AppCompat_Light = 0x7f090055;
    public static final int Base_V21_Theme_AppCompat_Light_Dialog = 0x7f090056;
    public static final int Base_V22_Theme_AppCompat = 0x7f090078;
    public static final int Base_V22_Theme_AppCompat_Light = 0x7f090079;
    public static final int Base_V23_Theme_AppCompat = 0x7f09007b;
    public static final int Base_V23_Theme_AppCompat_Light = 0x7f09007c;
    public static final int Base_V7_Theme_AppCompat = 0x7f090099;
    public static final int Base_V7_Theme_AppCompat_Dialog = 0x7f09009a;
    public static final int Base_V7_Theme_AppCompat_Light = 0x7f09009b;
    public static final int Base_V7_Theme_AppCompat_Light_Dialog = 0x7f09009c;
    public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 0x7f09009d;
    public static final int Base_V7_Widget_AppCompat_EditText = 0x7f09009e;
    /**
     * Base_Widget_AppCompat names run to the end of the Base_ group. Their values are not
     * consecutive either: ActionBar holds 0x7f09009f while ActionBar_TabText holds 0x7f090057.
     */
    public static final int Base_Widget_AppCompat_ActionBar = 0x7f09009f;
    public static final int Base_Widget_AppCompat_ActionBar_Solid = 0x7f0900a0;
    public static final int Base_Widget_AppCompat_ActionBar_TabBar = 0x7f0900a1;
    public static final int Base_Widget_AppCompat_ActionBar_TabText = 0x7f090057;
    public static final int Base_Widget_AppCompat_ActionBar_TabView = 0x7f090058;
    public static final int Base_Widget_AppCompat_ActionButton = 0x7f090059;
    public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 0x7f09005a;
    public static final int Base_Widget_AppCompat_ActionButton_Overflow = 0x7f09005b;
    public static final int Base_Widget_AppCompat_ActionMode = 0x7f0900a2;
    public static final int Base_Widget_AppCompat_ActivityChooserView = 0x7f0900a3;
    public static final int Base_Widget_AppCompat_AutoCompleteTextView = 0x7f090018;
    public static final int Base_Widget_AppCompat_Button = 0x7f09005c;
    public static final int Base_Widget_AppCompat_ButtonBar = 0x7f090060;
    public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 0x7f0900a5;
    public static final int Base_Widget_AppCompat_Button_Borderless = 0x7f09005d;
    public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 0x7f09005e;
    public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f0900a4;
    public static final int Base_Widget_AppCompat_Button_Colored = 0x7f09007d;
    public static final int Base_Widget_AppCompat_Button_Small = 0x7f09005f;
    public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 0x7f090061;
    public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 0x7f090062;
    public static final int Base_Widget_AppCompat_CompoundButton_Switch = 0x7f0900a6;
    /**
     * Base_Widget_AppCompat_DrawerArrowToggle holds 0x7f090000, the lowest value in the class. Its
     * _Common variant directly below holds 0x7f0900a7, so names that extend one another share no
     * numeric pattern.
     */
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = 0x7f090000;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 0x7f0900a7;
    /**
     * Base_Widget_AppCompat_DropDownItem_Spinner (0x7f090063) and
     * Widget_AppCompat_DropDownItem_Spinner (0x7f090145) are separate constants. Choosing the
     * wrong prefix compiles without error but yields a different identifier.
     */
    public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 0x7f090063;
    public static final int Base_Widget_AppCompat_EditText = 0x7f090019;
    public static final int Base_Widget_AppCompat_ImageButton = 0x7f090064;
    public static final int Base_Widget_AppCompat_Light_ActionBar = 0x7f0900a8;
    public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 0x7f0900a9;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 0x7f0900aa;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 0x7f090065;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f090066;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 0x7f090067;
    public static final int Base_Widget_AppCompat_Light_PopupMenu = 0x7f090068;
    public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f090069;
    public static final int Base_Widget_AppCompat_ListPopupWindow = 0x7f09006a;
    public static final int Base_Widget_AppCompat_ListView = 0x7f09006b;
    public static final int Base_Widget_AppCompat_ListView_DropDown = 0x7f09006c;
    public static final int Base_Widget_AppCompat_ListView_Menu = 0x7f09006d;
    public static final int Base_Widget_AppCompat_PopupMenu = 0x7f09006e;
    public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 0x7f09006f;
    public static final int Base_Widget_AppCompat_PopupWindow = 0x7f0900ab;
    public static final int Base_Widget_AppCompat_ProgressBar = 0x7f09000f;
    public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 0x7f090010;
    public static final int Base_Widget_AppCompat_RatingBar = 0x7f090070;
    public static final int Base_Widget_AppCompat_SearchView = 0x7f0900ac;
    public static final int Base_Widget_AppCompat_SearchView_ActionBar = 0x7f0900ad;
    public static final int Base_Widget_AppCompat_SeekBar = 0x7f090071;
    public static final int Base_Widget_AppCompat_Spinner = 0x7f090072;
    public static final int Base_Widget_AppCompat_Spinner_Underlined = 0x7f090004;
    public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 0x7f090073;
    public static final int Base_Widget_AppCompat_Toolbar = 0x7f0900ae;
    public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 0x7f090074;
    /**
     * From BottomStyle on come names with no AppCompat part. They are interleaved with the
     * Platform_ and RtlOverlay_ groups purely by alphabetical position. BottomStyle (0x7f0900b0)
     * precedes Bottom_Dialog (0x7f0900af) because 'S' sorts before '_'.
     */
    public static final int BottomStyle = 0x7f0900b0;
    public static final int Bottom_Dialog = 0x7f0900af;
    /**
     * The Common…Style fields hold consecutive values, 0x7f0900b1 through 0x7f0900b4. The values
     * rise in step with the names through most of this stretch of non-AppCompat names.
     */
    public static final int CommonDescribeTextStyle = 0x7f0900b1;
    public static final int CommonTextGreenStyle = 0x7f0900b2;
    public static final int CommonTextPressStyle = 0x7f0900b3;
    public static final int CommonTextStyle = 0x7f0900b4;
    public static final int CustomDialogAnimationStyle = 0x7f0900b5;
    public static final int CustomerDialog = 0x7f0900b6;
    public static final int CustomerDialogTitle = 0x7f0900b7;
    public static final int EpubNotetipAnimation = 0x7f0900b8;
    public static final int ListScrollBar = 0x7f0900b9;
    public static final int LoginStyle = 0x7f0900ba;
    /**
     * Platform_ names hold low values that are not consecutive. For example, Platform_AppCompat
     * holds 0x7f090011 while Platform_ThemeOverlay_AppCompat holds 0x7f090075.
     */
    public static final int Platform_AppCompat = 0x7f090011;
    public static final int Platform_AppCompat_Light = 0x7f090012;
    public static final int Platform_ThemeOverlay_AppCompat = 0x7f090075;
    public static final int Platform_ThemeOverlay_AppCompat_Dark = 0x7f090076;
    public static final int Platform_ThemeOverlay_AppCompat_Light = 0x7f090077;
    public static final int Platform_V11_AppCompat = 0x7f090013;
    public static final int Platform_V11_AppCompat_Light = 0x7f090014;
    public static final int Platform_V14_AppCompat = 0x7f09001b;
    public static final int Platform_V14_AppCompat_Light = 0x7f09001c;
    public static final int Platform_Widget_AppCompat_Spinner = 0x7f090015;
    public static final int PopupAlphaAnimation = 0x7f0900bb;
    public static final int PopupAnimation = 0x7f0900bc;
    public static final int ProgressStyle = 0x7f0900bd;
    /**
     * In the RtlOverlay_ run, SearchView_MagIcon holds 0x7f09002d yet is declared before
     * Search_DropDown at 0x7f090028. After the shared text Search, 'V' sorts before '_'.
     */
    public static final int RtlOverlay_DialogWindowTitle_AppCompat = 0x7f090022;
    public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 0x7f090023;
    public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 0x7f090024;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 0x7f090025;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 0x7f090026;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 0x7f090027;
    public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 0x7f09002d;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 0x7f090028;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 0x7f090029;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 0x7f09002a;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 0x7f09002b;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 0x7f09002c;
    /**
     * RtlUnderlay_ follows RtlOverlay_ because 'U' sorts after 'O'. Its two values, 0x7f09002e and
     * 0x7f09002f, continue directly from the highest RtlOverlay_ value.
     */
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 0x7f09002e;
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 0x7f09002f;
    /**
     * SeekBar (0x7f0900be), Widget_SeekBar (0x7f090184) and Widget_AppCompat_SeekBar (0x7f09016a)
     * are three distinct constants with similar names. Any of them type-checks wherever an int is
     * expected, so the exact field must be chosen by name.
     */
    public static final int SeekBar = 0x7f0900be;
    public static final int SeekStyle = 0x7f0900bf;
    public static final int SettingHintStyle = 0x7f0900c0;
    public static final int SettingHintStyle_2 = 0x7f0900c1;
    public static final int SettingHorizontalStyle = 0x7f0900c2;
    public static final int SettingLabelStyle = 0x7f0900c3;
    public static final int Sign_Dialog = 0x7f0900c4;
    public static final int StartRatingBar = 0x7f0900c5;
    /**
     * StartRatingBar4BookList holds 0x7f090001, one above the lowest value in the class, while its
     * neighbours hold 0x7f0900c5 and 0x7f0900c6. It sits between them only because '4' sorts
     * before 'S'.
     */
    public static final int StartRatingBar4BookList = 0x7f090001;
    public static final int StartRatingBarSmall = 0x7f0900c6;
    /**
     * The unprefixed TextAppearance_AppCompat names are distinct from their Base_ counterparts.
     * For example, TextAppearance_AppCompat_Body1 holds 0x7f0900c8, while
     * Base_TextAppearance_AppCompat_Body1 holds 0x7f090031.
     */
    public static final int TextAppearance_AppCompat = 0x7f0900c7;
    public static final int TextAppearance_AppCompat_Body1 = 0x7f0900c8;
    public static final int TextAppearance_AppCompat_Body2 = 0x7f0900c9;
    public static final int TextAppearance_AppCompat_Button = 0x7f0900ca;
    public static final int TextAppearance_AppCompat_Caption = 0x7f0900cb;
    public static final int TextAppearance_AppCompat_Display1 = 0x7f0900cc;
    public static final int TextAppearance_AppCompat_Display2 = 0x7f0900cd;
    public static final int TextAppearance_AppCompat_Display3 = 0x7f0900ce;
    public static final int TextAppearance_AppCompat_Display4 = 0x7f0900cf;
    public static final int TextAppearance_AppCompat_Headline = 0x7f0900d0;
    public static final int TextAppearance_AppCompat_Inverse = 0x7f0900d1;
    public static final int TextAppearance_AppCompat_Large = 0x7f0900d2;
    public static final int TextAppearance_AppCompat_Large_Inverse = 0x7f0900d3;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 0x7f0900d4;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 0x7f0900d5;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f0900d6;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f0900d7;
    public static final int TextAppearance_AppCompat_Medium = 0x7f0900d8;
    public static final int TextAppearance_AppCompat_Medium_Inverse = 0x7f0900d9;
    public static final int TextAppearance_AppCompat_Menu = 0x7f0900da;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f0900db;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 0x7f0900dc;
    public static final int TextAppearance_AppCompat_Small = 0x7f0900dd;
    public static final int TextAppearance_AppCompat_Small_Inverse = 0x7f0900de;
    public static final int TextAppearance_AppCompat_Subhead = 0x7f0900df;
    public static final int TextAppearance_AppCompat_Subhead_Inverse = 0x7f0900e0;
    public static final int TextAppearance_AppCompat_Title = 0x7f0900e1;
    public static final int TextAppearance_AppCompat_Title_Inverse = 0x7f0900e2;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f0900e3;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f0900e4;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f0900e5;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f0900e6;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f0900e7;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f0900e8;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 0x7f0900e9;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f0900ea;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 0x7f0900eb;
    public static final int TextAppearance_AppCompat_Widget_Button = 0x7f0900ec;
    public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 0x7f0900ed;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 0x7f0900ee;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f0900ef;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f0900f0;
    public static final int TextAppearance_AppCompat_Widget_Switch = 0x7f0900f1;
    public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f0900f2;
    /**
     * The five TextAppearance_StatusBar_EventContent fields hold consecutive values, 0x7f09001d to
     * 0x7f090021, well below the TextAppearance_AppCompat values around them.
     */
    public static final int TextAppearance_StatusBar_EventContent = 0x7f09001d;
    public static final int TextAppearance_StatusBar_EventContent_Info = 0x7f09001e;
    public static final int TextAppearance_StatusBar_EventContent_Line2 = 0x7f09001f;
    public static final int TextAppearance_StatusBar_EventContent_Time = 0x7f090020;
    public static final int TextAppearance_StatusBar_EventContent_Title = 0x7f090021;
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f0900f3;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f0900f4;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f0900f5;
    public static final int TextMenuStyle = 0x7f0900f6;
    /**
     * A field named simply Theme holds 0x7f0900f7. It is the value just before Theme_AppCompat's
     * 0x7f0900f8, even though the ThemeOverlay_ fields are declared between them.
     */
    public static final int Theme = 0x7f0900f7;
    /**
     * ThemeOverlay_ names are declared before Theme_ names yet hold higher values, 0x7f090126 to
     * 0x7f09012a, than most Theme_ fields below them.
     */
    public static final int ThemeOverlay_AppCompat = 0x7f090126;
    public static final int ThemeOverlay_AppCompat_ActionBar = 0x7f090127;
    public static final int ThemeOverlay_AppCompat_Dark = 0x7f090128;
    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f090129;
    public static final int ThemeOverlay_AppCompat_Light = 0x7f09012a;
    public static final int Theme_AppCompat = 0x7f0900f8;
    public static final int Theme_AppCompat_CompactMenu = 0x7f0900f9;
    public static final int Theme_AppCompat_Dialog = 0x7f0900fa;
    /**
     * Theme_AppCompat_DialogWhenLarge holds 0x7f0900fd but is declared before Dialog_Alert
     * (0x7f0900fb) and Dialog_MinWidth (0x7f0900fc), because 'W' sorts before '_'.
     */
    public static final int Theme_AppCompat_DialogWhenLarge = 0x7f0900fd;
    public static final int Theme_AppCompat_Dialog_Alert = 0x7f0900fb;
    public static final int Theme_AppCompat_Dialog_MinWidth = 0x7f0900fc;
    public static final int Theme_AppCompat_Light = 0x7f0900fe;
    public static final int Theme_AppCompat_Light_DarkActionBar = 0x7f0900ff;
    public static final int Theme_AppCompat_Light_Dialog = 0x7f090100;
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 0x7f090103;
    public static final int Theme_AppCompat_Light_Dialog_Alert = 0x7f090101;
    public static final int Theme_AppCompat_Light_Dialog_MinWidth = 0x7f090102;
    public static final int Theme_AppCompat_Light_NoActionBar = 0x7f090104;
    public static final int Theme_AppCompat_NoActionBar = 0x7f090105;
    /**
     * Android turns dots in resource names into underscores in these field names. A field such as
     * Theme_Content_Day may therefore name a resource written with dots, with underscores, or with
     * both.
     */
    public static final int Theme_BookShop = 0x7f090106;
    public static final int Theme_Content = 0x7f090107;
    /**
     * Several Theme_ fields come in Day and Night pairs with consecutive values, such as
     * Theme_Content_Day and Theme_Content_Night at 0x7f090108 and 0x7f090109. Nothing here chooses
     * between them; a reader must pick one field explicitly.
     */
    public static final int Theme_Content_Day = 0x7f090108;
    public static final int Theme_Content_Night = 0x7f090109;
    public static final int Theme_CustomDialog = 0x7f09010a;
    public static final int Theme_Dialog = 0x7f09010b;
    public static final int Theme_DialogTransparent = 0x7f09010c;
    public static final int Theme_HomeTheme = 0x7f09010d;
    public static final int Theme_Launcher = 0x7f09010e;
    public static final int Theme_NoGuideTheme = 0x7f09010f;
    public static final int Theme_PopupMenu = 0x7f090110;
    public static final int Theme_PopupMenu_Fullscreen = 0x7f090111;
    public static final int Theme_PopupWindow = 0x7f090112;
    /**
     * Theme_Reader (0x7f090113) has only a Night variant listed beside it. Unlike Theme_Content
     * and Theme_Sliding, there is no Theme_Reader_Day field to pair with it.
     */
    public static final int Theme_Reader = 0x7f090113;
    public static final int Theme_Reader_Night = 0x7f090114;
    public static final int Theme_Sliding = 0x7f090115;
    public static final int Theme_Sliding_Day = 0x7f090116;
    public static final int Theme_Sliding_Night = 0x7f090117;
    /**
     * The Theme_Sliding_Scrollbar trio, 0x7f090118 to 0x7f09011a, continues the Theme_Sliding trio
     * directly. This is one of the few places where related names also hold adjacent values.
     */
    public static final int Theme_Sliding_Scrollbar = 0x7f090118;
    public static final int Theme_Sliding_Scrollbar_Day = 0x7f090119;
    public static final int Theme_Sliding_Scrollbar_Night = 0x7f09011a;
    public static final int Theme_Synopsis = 0x7f09011b;
    public static final int Theme_Translucent = 0x7f09011c;
    public static final int Theme_Transparent = 0x7f09011d;
    public static final int Theme_Transparent_None = 0x7f09011e;
    public static final int Theme_Transparent_Sliding = 0x7f09011f;
    public static final int Theme_Transparent_Tro = 0x7f090120;
    public static final int Theme_Transparent_Tro_Day = 0x7f090121;
    public static final int Theme_Transparent_Tro_Night = 0x7f090122;
    /**
     * Theme_common_background follows Theme_Transparent_Tro_Night because lowercase 'c' (0x63)
     * sorts after uppercase 'T' (0x54). The same rule puts Theme_nd_Dialog and
     * Theme_showresult_Dialog last among the Theme_ names.
     */
    public static final int Theme_common_background = 0x7f090123;
    public static final int Theme_nd_Dialog = 0x7f090124;
    public static final int Theme_showresult_Dialog = 0x7f090125;
    /**
     * UpdateCoverCommonTextStyle holds 0x7f09012b, one above ThemeOverlay_AppCompat_Light's
     * 0x7f09012a. From here the values climb by one per field, in name order, to the end of the
     * class.
     */
    public static final int UpdateCoverCommonTextStyle = 0x7f09012b;
    public static final int WeiboDialogAnimation = 0x7f09012c;
    /**
     * Widget_ names run from 0x7f09012d upward without gaps. Widget_AbsListView comes first
     * because 'A' followed by 'b' sorts before 'A' followed by 'p' in AppCompat.
     */
    public static final int Widget_AbsListView = 0x7f09012d;
    public static final int Widget_AppCompat_ActionBar = 0x7f09012e;
    public static final int Widget_AppCompat_ActionBar_Solid = 0x7f09012f;
    public static final int Widget_AppCompat_ActionBar_TabBar = 0x7f090130;
    public static final int Widget_AppCompat_ActionBar_TabText = 0x7f090131;
    public static final int Widget_AppCompat_ActionBar_TabView = 0x7f090132;
    public static final int Widget_AppCompat_ActionButton = 0x7f090133;
    public static final int Widget_AppCompat_ActionButton_CloseMode = 0x7f090134;
    public static final int Widget_AppCompat_ActionButton_Overflow = 0x7f090135;
    public static final int Widget_AppCompat_ActionMode = 0x7f090136;
    public static final int Widget_AppCompat_ActivityChooserView = 0x7f090137;
    public static final int Widget_AppCompat_AutoCompleteTextView = 0x7f090138;
    public static final int Widget_AppCompat_Button = 0x7f090139;
    public static final int Widget_AppCompat_ButtonBar = 0x7f09013f;
    public static final int Widget_AppCompat_ButtonBar_AlertDialog = 0x7f090140;
    public static final int Widget_AppCompat_Button_Borderless = 0x7f09013a;
    public static final int Widget_AppCompat_Button_Borderless_Colored = 0x7f09013b;
    public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f09013c;
    public static final int Widget_AppCompat_Button_Colored = 0x7f09013d;
    public static final int Widget_AppCompat_Button_Small = 0x7f09013e;
    public static final int Widget_AppCompat_CompoundButton_CheckBox = 0x7f090141;
    public static final int Widget_AppCompat_CompoundButton_RadioButton = 0x7f090142;
    public static final int Widget_AppCompat_CompoundButton_Switch = 0x7f090143;
    public static final int Widget_AppCompat_DrawerArrowToggle = 0x7f090144;
    public static final int Widget_AppCompat_DropDownItem_Spinner = 0x7f090145;
    public static final int Widget_AppCompat_EditText = 0x7f090146;
    public static final int Widget_AppCompat_ImageButton = 0x7f090147;
    public static final int Widget_AppCompat_Light_ActionBar = 0x7f090148;
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 0x7f090149;
    /**
     * Several Light ActionBar fields have an _Inverse variant, such as Solid_Inverse and
     * TabBar_Inverse. Each variant holds the value one above its plain form, 0x7f09014a against
     * 0x7f090149 for Solid.
     */
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 0x7f09014a;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 0x7f09014b;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 0x7f09014c;
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 0x7f09014d;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f09014e;
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 0x7f09014f;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 0x7f090150;
    public static final int Widget_AppCompat_Light_ActionButton = 0x7f090151;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 0x7f090152;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 0x7f090153;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 0x7f090154;
    public static final int Widget_AppCompat_Light_ActivityChooserView = 0x7f090155;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 0x7f090156;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 0x7f090157;
    public static final int Widget_AppCompat_Light_ListPopupWindow = 0x7f090158;
    public static final int Widget_AppCompat_Light_ListView_DropDown = 0x7f090159;
    public static final int Widget_AppCompat_Light_PopupMenu = 0x7f09015a;
    public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f09015b;
    public static final int Widget_AppCompat_Light_SearchView = 0x7f09015c;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 0x7f09015d;
    public static final int Widget_AppCompat_ListPopupWindow = 0x7f09015e;
    public static final int Widget_AppCompat_ListView = 0x7f09015f;
    public static final int Widget_AppCompat_ListView_DropDown = 0x7f090160;
    public static final int Widget_AppCompat_ListView_Menu = 0x7f090161;
    public static final int Widget_AppCompat_PopupMenu = 0x7f090162;
    public static final int Widget_AppCompat_PopupMenu_Overflow = 0x7f090163;
    public static final int Widget_AppCompat_PopupWindow = 0x7f090164;
    public static final int Widget_AppCompat_ProgressBar = 0x7f090165;
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 0x7f090166;
    public static final int Widget_AppCompat_RatingBar = 0x7f090167;
    public static final int Widget_AppCompat_SearchView = 0x7f090168;
    public static final int Widget_AppCompat_SearchView_ActionBar = 0x7f090169;
    public static final int Widget_AppCompat_SeekBar = 0x7f09016a;
    public static final int Widget_AppCompat_Spinner = 0x7f09016b;
    public static final int Widget_AppCompat_Spinner_DropDown = 0x7f09016c;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 0x7f09016d;
    public static final int Widget_AppCompat_Spinner_Underlined = 0x7f09016e;
    public static final int Widget_AppCompat_TextView_SpinnerItem = 0x7f09016f;
    public static final int Widget_AppCompat_Toolbar = 0x7f090170;
    public static final int Widget_AppCompat_Toolbar_Button_Navigation = 0x7f090171;
    /**
     * The Widget_ names without AppCompat follow all the Widget_AppCompat_ ones. Their first
     * differing character is 'C', 'E', 'G' and so on, all after 'A'.
     */
    public static final int Widget_CompoundButton_CheckBox = 0x7f090172;
    public static final int Widget_CompoundButton_RadioButton = 0x7f090173;
    public static final int Widget_CompoundButton_RadioButton_Clock = 0x7f090174;
    public static final int Widget_EditText = 0x7f090175;
    public static final int Widget_GridView = 0x7f090176;
    public static final int Widget_ListView = 0x7f090177;
    public static final int Widget_ProgressBar = 0x7f090178;
    public static final int Widget_ProgressBar_Activity = 0x7f090179;
    /**
     * The Widget_ProgressBar variants hold consecutive values from 0x7f090178 to 0x7f090181, in
     * name order. They are separate from Widget_AppCompat_ProgressBar at 0x7f090165.
     */
    public static final int Widget_ProgressBar_Animate_Rocket = 0x7f09017a;
    public static final int Widget_ProgressBar_Animate_Wallet = 0x7f09017b;
    public static final int Widget_ProgressBar_Horizontal = 0x7f09017c;
    public static final int Widget_ProgressBar_Large = 0x7f09017d;
    public static final int Widget_ProgressBar_LoadMore = 0x7f09017e;
    public static final int Widget_ProgressBar_Other = 0x7f09017f;
    public static final int Widget_ProgressBar_Scroll = 0x7f090180;
    public static final int Widget_ProgressBar_Small = 0x7f090181;
    public static final int Widget_RatingBar = 0x7f090182;
    public static final int Widget_ScrollView = 0x7f090183;
    public static final int Widget_SeekBar = 0x7f090184;
    public static final int Widget_SeekBar_Text = 0x7f090185;
    public static final int Widget_TextView = 0x7f090186;
    /**
     * common_dialog_display_style and the fields below it come last because lowercase letters sort
     * after all uppercase ones. Their values continue upward to 0x7f09018b, the highest in the
     * class.
     */
    public static final int common_dialog_display_style = 0x7f090187;
    public static final int common_pop_webview_dialog_anim_style = 0x7f090188;
    public static final int imgDialog = 0x7f090189;
    public static final int nd_alert_dialog = 0x7f09018a;
    public static final int settingTypeLabelStyle = 0x7f09018b;
    /**
     * There is nothing to initialise: all fields are static and set from literals, so instances
     * add nothing. Reading a field from another class does not even load this class, because the
     * constant is copied into the reading class when that class is compiled. Any class compiled
     * before a value here changes keeps the old number until it is recompiled.
     */
    public R$style() {
        // This explicit call runs Object's constructor, the same call Java would insert implicitly
        // if the line were absent.
        super();
    }
}
