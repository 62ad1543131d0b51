/*
 * Declares 461 public int constants in one final class, with no methods and no mutable state. The
 * values start at 0x7f050000 and go up by exactly one per field in declaration order. The
 * declaration order is ascending lexical order of the field names, so every value is unique, and
 * subtracting 0x7f050000 gives a dense offset from 0 to 460. Each field is a static final int with
 * a constant initializer, so it is a compile-time constant: javac copies the number into every
 * class that uses it, and it can serve as a switch case label. A changed value therefore reaches
 * callers only after those callers are recompiled.
 */
package tzdata.resources;

// Raw resource ids of the bundled time zone data files.
public final class TzdataResources {
    /**
     * This is the lowest value, at offset 0. Its name sorts ahead of every __tzdata_ name because
     * 'j' comes before 't'. That is why it sits before the time zone block and not after it, and
     * why the first __tzdata_ field starts at offset 1.
     */
    public static final int __joda_time_dummy_resource=0x7f050000;
    /**
     * The africa_ block has 53 fields, running from 0x7f050001 to 0x7f050035 (offsets 1 through
     * 53). Each field is the previous one plus one; for example, accra is 0x7f050001 + 1 =
     * 0x7f050002.
     */
    public static final int __tzdata_africa_abidjan=0x7f050001;
    public static final int __tzdata_africa_accra=0x7f050002;
    public static final int __tzdata_africa_addis_ababa=0x7f050003;
    public static final int __tzdata_africa_algiers=0x7f050004;
    public static final int __tzdata_africa_asmara=0x7f050005;
    public static final int __tzdata_africa_bamako=0x7f050006;
    public static final int __tzdata_africa_bangui=0x7f050007;
    public static final int __tzdata_africa_banjul=0x7f050008;
    public static final int __tzdata_africa_bissau=0x7f050009;
    public static final int __tzdata_africa_blantyre=0x7f05000a;
    public static final int __tzdata_africa_brazzaville=0x7f05000b;
    public static final int __tzdata_africa_bujumbura=0x7f05000c;
    public static final int __tzdata_africa_cairo=0x7f05000d;
    public static final int __tzdata_africa_casablanca=0x7f05000e;
    public static final int __tzdata_africa_ceuta=0x7f05000f;
    public static final int __tzdata_africa_conakry=0x7f050010;
    public static final int __tzdata_africa_dakar=0x7f050011;
    /**
     * Multi-word names keep their inner underscores and still sort letter by letter. "dakar" comes
     * before "dar_es_salaam" because their third characters are 'k' and 'r', so this field takes
     * the next value, 0x7f050012.
     */
    public static final int __tzdata_africa_dar_es_salaam=0x7f050012;
    public static final int __tzdata_africa_djibouti=0x7f050013;
    public static final int __tzdata_africa_douala=0x7f050014;
    public static final int __tzdata_africa_el_aaiun=0x7f050015;
    public static final int __tzdata_africa_freetown=0x7f050016;
    public static final int __tzdata_africa_gaborone=0x7f050017;
    public static final int __tzdata_africa_harare=0x7f050018;
    public static final int __tzdata_africa_johannesburg=0x7f050019;
    public static final int __tzdata_africa_juba=0x7f05001a;
    public static final int __tzdata_africa_kampala=0x7f05001b;
    public static final int __tzdata_africa_khartoum=0x7f05001c;
    public static final int __tzdata_africa_kigali=0x7f05001d;
    public static final int __tzdata_africa_kinshasa=0x7f05001e;
    public static final int __tzdata_africa_lagos=0x7f05001f;
    public static final int __tzdata_africa_libreville=0x7f050020;
    public static final int __tzdata_africa_lome=0x7f050021;
    public static final int __tzdata_africa_luanda=0x7f050022;
    public static final int __tzdata_africa_lubumbashi=0x7f050023;
    public static final int __tzdata_africa_lusaka=0x7f050024;
    public static final int __tzdata_africa_malabo=0x7f050025;
    public static final int __tzdata_africa_maputo=0x7f050026;
    public static final int __tzdata_africa_maseru=0x7f050027;
    public static final int __tzdata_africa_mbabane=0x7f050028;
    public static final int __tzdata_africa_mogadishu=0x7f050029;
    public static final int __tzdata_africa_monrovia=0x7f05002a;
    public static final int __tzdata_africa_nairobi=0x7f05002b;
    public static final int __tzdata_africa_ndjamena=0x7f05002c;
    public static final int __tzdata_africa_niamey=0x7f05002d;
    public static final int __tzdata_africa_nouakchott=0x7f05002e;
    public static final int __tzdata_africa_ouagadougou=0x7f05002f;
    public static final int __tzdata_africa_porto_novo=0x7f050030;
    public static final int __tzdata_africa_sao_tome=0x7f050031;
    public static final int __tzdata_africa_timbuktu=0x7f050032;
    public static final int __tzdata_africa_tripoli=0x7f050033;
    public static final int __tzdata_africa_tunis=0x7f050034;
    /**
     * This is the last africa_ value, 0x7f050035. The next field continues at 0x7f050036 with no
     * gap, so the blocks sit back to back. Only the field order marks where one block ends and the
     * next begins.
     */
    public static final int __tzdata_africa_windhoek=0x7f050035;
    /**
     * The america_ block has 147 fields, from 0x7f050036 to 0x7f0500c8 (offsets 54 to 200). That
     * makes it the largest prefix group in the class.
     */
    public static final int __tzdata_america_adak=0x7f050036;
    public static final int __tzdata_america_anchorage=0x7f050037;
    public static final int __tzdata_america_anguilla=0x7f050038;
    public static final int __tzdata_america_antigua=0x7f050039;
    public static final int __tzdata_america_araguaina=0x7f05003a;
    /**
     * There are 13 argentina_ names, from 0x7f05003b to 0x7f050047. They follow araguaina because
     * "ara" sorts below "arg" at the third letter, which puts araguaina at 0x7f05003a just ahead
     * of them.
     */
    public static final int __tzdata_america_argentina_buenos_aires=0x7f05003b;
    public static final int __tzdata_america_argentina_catamarca=0x7f05003c;
    public static final int __tzdata_america_argentina_comodrivadavia=0x7f05003d;
    public static final int __tzdata_america_argentina_cordoba=0x7f05003e;
    public static final int __tzdata_america_argentina_jujuy=0x7f05003f;
    public static final int __tzdata_america_argentina_la_rioja=0x7f050040;
    public static final int __tzdata_america_argentina_mendoza=0x7f050041;
    public static final int __tzdata_america_argentina_rio_gallegos=0x7f050042;
    public static final int __tzdata_america_argentina_salta=0x7f050043;
    public static final int __tzdata_america_argentina_san_juan=0x7f050044;
    public static final int __tzdata_america_argentina_san_luis=0x7f050045;
    public static final int __tzdata_america_argentina_tucuman=0x7f050046;
    public static final int __tzdata_america_argentina_ushuaia=0x7f050047;
    public static final int __tzdata_america_aruba=0x7f050048;
    public static final int __tzdata_america_asuncion=0x7f050049;
    public static final int __tzdata_america_atikokan=0x7f05004a;
    public static final int __tzdata_america_bahia=0x7f05004b;
    /**
     * This field comes directly after plain bahia because a name that is a prefix of a longer name
     * sorts first. The same rule orders dawson before dawson_creek and est before est5edt further
     * down.
     */
    public static final int __tzdata_america_bahia_banderas=0x7f05004c;
    public static final int __tzdata_america_barbados=0x7f05004d;
    public static final int __tzdata_america_belem=0x7f05004e;
    public static final int __tzdata_america_belize=0x7f05004f;
    public static final int __tzdata_america_blanc_sablon=0x7f050050;
    public static final int __tzdata_america_boa_vista=0x7f050051;
    public static final int __tzdata_america_bogota=0x7f050052;
    public static final int __tzdata_america_boise=0x7f050053;
    public static final int __tzdata_america_cambridge_bay=0x7f050054;
    public static final int __tzdata_america_campo_grande=0x7f050055;
    public static final int __tzdata_america_cancun=0x7f050056;
    public static final int __tzdata_america_caracas=0x7f050057;
    public static final int __tzdata_america_cayenne=0x7f050058;
    public static final int __tzdata_america_cayman=0x7f050059;
    public static final int __tzdata_america_chicago=0x7f05005a;
    public static final int __tzdata_america_chihuahua=0x7f05005b;
    public static final int __tzdata_america_coral_harbour=0x7f05005c;
    public static final int __tzdata_america_costa_rica=0x7f05005d;
    public static final int __tzdata_america_creston=0x7f05005e;
    public static final int __tzdata_america_cuiaba=0x7f05005f;
    public static final int __tzdata_america_curacao=0x7f050060;
    public static final int __tzdata_america_danmarkshavn=0x7f050061;
    public static final int __tzdata_america_dawson=0x7f050062;
    public static final int __tzdata_america_dawson_creek=0x7f050063;
    public static final int __tzdata_america_denver=0x7f050064;
    public static final int __tzdata_america_detroit=0x7f050065;
    public static final int __tzdata_america_dominica=0x7f050066;
    public static final int __tzdata_america_edmonton=0x7f050067;
    public static final int __tzdata_america_eirunepe=0x7f050068;
    public static final int __tzdata_america_el_salvador=0x7f050069;
    public static final int __tzdata_america_ensenada=0x7f05006a;
    public static final int __tzdata_america_fortaleza=0x7f05006b;
    public static final int __tzdata_america_glace_bay=0x7f05006c;
    public static final int __tzdata_america_godthab=0x7f05006d;
    public static final int __tzdata_america_goose_bay=0x7f05006e;
    public static final int __tzdata_america_grand_turk=0x7f05006f;
    public static final int __tzdata_america_grenada=0x7f050070;
    public static final int __tzdata_america_guadeloupe=0x7f050071;
    public static final int __tzdata_america_guatemala=0x7f050072;
    public static final int __tzdata_america_guayaquil=0x7f050073;
    public static final int __tzdata_america_guyana=0x7f050074;
    public static final int __tzdata_america_halifax=0x7f050075;
    public static final int __tzdata_america_havana=0x7f050076;
    public static final int __tzdata_america_hermosillo=0x7f050077;
    /**
     * There are eight indiana_ names, taking 0x7f050078 through 0x7f05007f. The block ends exactly
     * at the top of that sixteen-value run only by count, not by any alignment rule in the code.
     */
    public static final int __tzdata_america_indiana_indianapolis=0x7f050078;
    public static final int __tzdata_america_indiana_knox=0x7f050079;
    public static final int __tzdata_america_indiana_marengo=0x7f05007a;
    public static final int __tzdata_america_indiana_petersburg=0x7f05007b;
    public static final int __tzdata_america_indiana_tell_city=0x7f05007c;
    public static final int __tzdata_america_indiana_vevay=0x7f05007d;
    public static final int __tzdata_america_indiana_vincennes=0x7f05007e;
    public static final int __tzdata_america_indiana_winamac=0x7f05007f;
    public static final int __tzdata_america_inuvik=0x7f050080;
    public static final int __tzdata_america_iqaluit=0x7f050081;
    public static final int __tzdata_america_jamaica=0x7f050082;
    public static final int __tzdata_america_juneau=0x7f050083;
    public static final int __tzdata_america_kentucky_louisville=0x7f050084;
    public static final int __tzdata_america_kentucky_monticello=0x7f050085;
    public static final int __tzdata_america_la_paz=0x7f050086;
    public static final int __tzdata_america_lima=0x7f050087;
    public static final int __tzdata_america_los_angeles=0x7f050088;
    public static final int __tzdata_america_maceio=0x7f050089;
    public static final int __tzdata_america_managua=0x7f05008a;
    public static final int __tzdata_america_manaus=0x7f05008b;
    public static final int __tzdata_america_martinique=0x7f05008c;
    public static final int __tzdata_america_matamoros=0x7f05008d;
    public static final int __tzdata_america_mazatlan=0x7f05008e;
    public static final int __tzdata_america_menominee=0x7f05008f;
    public static final int __tzdata_america_merida=0x7f050090;
    public static final int __tzdata_america_metlakatla=0x7f050091;
    public static final int __tzdata_america_mexico_city=0x7f050092;
    public static final int __tzdata_america_miquelon=0x7f050093;
    public static final int __tzdata_america_moncton=0x7f050094;
    public static final int __tzdata_america_monterrey=0x7f050095;
    public static final int __tzdata_america_montevideo=0x7f050096;
    public static final int __tzdata_america_montreal=0x7f050097;
    public static final int __tzdata_america_montserrat=0x7f050098;
    public static final int __tzdata_america_nassau=0x7f050099;
    public static final int __tzdata_america_new_york=0x7f05009a;
    public static final int __tzdata_america_nipigon=0x7f05009b;
    public static final int __tzdata_america_nome=0x7f05009c;
    public static final int __tzdata_america_noronha=0x7f05009d;
    /**
     * There are three north_dakota_ names, from 0x7f05009e to 0x7f0500a0. They follow noronha
     * because "noro" sorts below "nort" at the fourth letter.
     */
    public static final int __tzdata_america_north_dakota_beulah=0x7f05009e;
    public static final int __tzdata_america_north_dakota_center=0x7f05009f;
    public static final int __tzdata_america_north_dakota_new_salem=0x7f0500a0;
    public static final int __tzdata_america_ojinaga=0x7f0500a1;
    public static final int __tzdata_america_panama=0x7f0500a2;
    public static final int __tzdata_america_pangnirtung=0x7f0500a3;
    public static final int __tzdata_america_paramaribo=0x7f0500a4;
    public static final int __tzdata_america_phoenix=0x7f0500a5;
    /**
     * port_au_prince and port_of_spain come before porto_velho because '_' (0x5F) is below every
     * lowercase letter (0x61 to 0x7A) in character order. So "port_" sorts ahead of "porto".
     */
    public static final int __tzdata_america_port_au_prince=0x7f0500a6;
    public static final int __tzdata_america_port_of_spain=0x7f0500a7;
    public static final int __tzdata_america_porto_velho=0x7f0500a8;
    public static final int __tzdata_america_puerto_rico=0x7f0500a9;
    public static final int __tzdata_america_rainy_river=0x7f0500aa;
    public static final int __tzdata_america_rankin_inlet=0x7f0500ab;
    public static final int __tzdata_america_recife=0x7f0500ac;
    public static final int __tzdata_america_regina=0x7f0500ad;
    public static final int __tzdata_america_resolute=0x7f0500ae;
    public static final int __tzdata_america_rio_branco=0x7f0500af;
    public static final int __tzdata_america_rosario=0x7f0500b0;
    /**
     * The same underscore rule places santa_isabel (0x7f0500b1) ahead of santarem (0x7f0500b2).
     * The character after "santa" is '_' in one name and 'r' in the other.
     */
    public static final int __tzdata_america_santa_isabel=0x7f0500b1;
    public static final int __tzdata_america_santarem=0x7f0500b2;
    public static final int __tzdata_america_santiago=0x7f0500b3;
    public static final int __tzdata_america_santo_domingo=0x7f0500b4;
    public static final int __tzdata_america_sao_paulo=0x7f0500b5;
    public static final int __tzdata_america_scoresbysund=0x7f0500b6;
    public static final int __tzdata_america_sitka=0x7f0500b7;
    /**
     * The st_ names follow sitka because "si" sorts below "st". The five st_ fields then take the
     * consecutive values 0x7f0500b8 through 0x7f0500bc.
     */
    public static final int __tzdata_america_st_johns=0x7f0500b8;
    public static final int __tzdata_america_st_kitts=0x7f0500b9;
    public static final int __tzdata_america_st_lucia=0x7f0500ba;
    public static final int __tzdata_america_st_thomas=0x7f0500bb;
    public static final int __tzdata_america_st_vincent=0x7f0500bc;
    public static final int __tzdata_america_swift_current=0x7f0500bd;
    public static final int __tzdata_america_tegucigalpa=0x7f0500be;
    public static final int __tzdata_america_thule=0x7f0500bf;
    public static final int __tzdata_america_thunder_bay=0x7f0500c0;
    public static final int __tzdata_america_tijuana=0x7f0500c1;
    public static final int __tzdata_america_toronto=0x7f0500c2;
    public static final int __tzdata_america_tortola=0x7f0500c3;
    public static final int __tzdata_america_vancouver=0x7f0500c4;
    public static final int __tzdata_america_whitehorse=0x7f0500c5;
    public static final int __tzdata_america_winnipeg=0x7f0500c6;
    public static final int __tzdata_america_yakutat=0x7f0500c7;
    /**
     * This closes the america_ block at 0x7f0500c8, which is offset 200. antarctica_ continues at
     * 0x7f0500c9.
     */
    public static final int __tzdata_america_yellowknife=0x7f0500c8;
    /**
     * The antarctica_ block has 11 fields, from 0x7f0500c9 to 0x7f0500d3 (offsets 201 to 211).
     */
    public static final int __tzdata_antarctica_casey=0x7f0500c9;
    public static final int __tzdata_antarctica_davis=0x7f0500ca;
    public static final int __tzdata_antarctica_dumontdurville=0x7f0500cb;
    public static final int __tzdata_antarctica_macquarie=0x7f0500cc;
    public static final int __tzdata_antarctica_mawson=0x7f0500cd;
    public static final int __tzdata_antarctica_mcmurdo=0x7f0500ce;
    public static final int __tzdata_antarctica_palmer=0x7f0500cf;
    public static final int __tzdata_antarctica_rothera=0x7f0500d0;
    public static final int __tzdata_antarctica_syowa=0x7f0500d1;
    public static final int __tzdata_antarctica_troll=0x7f0500d2;
    public static final int __tzdata_antarctica_vostok=0x7f0500d3;
    /**
     * The asia_ block has 83 fields, from 0x7f0500d4 to 0x7f050126 (offsets 212 to 294).
     */
    public static final int __tzdata_asia_aden=0x7f0500d4;
    public static final int __tzdata_asia_almaty=0x7f0500d5;
    public static final int __tzdata_asia_amman=0x7f0500d6;
    public static final int __tzdata_asia_anadyr=0x7f0500d7;
    public static final int __tzdata_asia_aqtau=0x7f0500d8;
    public static final int __tzdata_asia_aqtobe=0x7f0500d9;
    public static final int __tzdata_asia_ashgabat=0x7f0500da;
    public static final int __tzdata_asia_baghdad=0x7f0500db;
    public static final int __tzdata_asia_bahrain=0x7f0500dc;
    public static final int __tzdata_asia_baku=0x7f0500dd;
    public static final int __tzdata_asia_bangkok=0x7f0500de;
    public static final int __tzdata_asia_beirut=0x7f0500df;
    public static final int __tzdata_asia_bishkek=0x7f0500e0;
    public static final int __tzdata_asia_brunei=0x7f0500e1;
    public static final int __tzdata_asia_chita=0x7f0500e2;
    public static final int __tzdata_asia_choibalsan=0x7f0500e3;
    public static final int __tzdata_asia_chongqing=0x7f0500e4;
    public static final int __tzdata_asia_colombo=0x7f0500e5;
    public static final int __tzdata_asia_damascus=0x7f0500e6;
    public static final int __tzdata_asia_dhaka=0x7f0500e7;
    public static final int __tzdata_asia_dili=0x7f0500e8;
    public static final int __tzdata_asia_dubai=0x7f0500e9;
    public static final int __tzdata_asia_dushanbe=0x7f0500ea;
    public static final int __tzdata_asia_gaza=0x7f0500eb;
    public static final int __tzdata_asia_hanoi=0x7f0500ec;
    public static final int __tzdata_asia_harbin=0x7f0500ed;
    public static final int __tzdata_asia_hebron=0x7f0500ee;
    public static final int __tzdata_asia_ho_chi_minh=0x7f0500ef;
    public static final int __tzdata_asia_hong_kong=0x7f0500f0;
    public static final int __tzdata_asia_hovd=0x7f0500f1;
    public static final int __tzdata_asia_irkutsk=0x7f0500f2;
    public static final int __tzdata_asia_jakarta=0x7f0500f3;
    public static final int __tzdata_asia_jayapura=0x7f0500f4;
    public static final int __tzdata_asia_jerusalem=0x7f0500f5;
    public static final int __tzdata_asia_kabul=0x7f0500f6;
    public static final int __tzdata_asia_kamchatka=0x7f0500f7;
    public static final int __tzdata_asia_karachi=0x7f0500f8;
    public static final int __tzdata_asia_kashgar=0x7f0500f9;
    public static final int __tzdata_asia_kathmandu=0x7f0500fa;
    public static final int __tzdata_asia_khandyga=0x7f0500fb;
    public static final int __tzdata_asia_kolkata=0x7f0500fc;
    public static final int __tzdata_asia_krasnoyarsk=0x7f0500fd;
    public static final int __tzdata_asia_kuala_lumpur=0x7f0500fe;
    public static final int __tzdata_asia_kuching=0x7f0500ff;
    /**
     * kuching holds 0x7f0500ff and this field holds 0x7f050100. The step across the two-hex-digit
     * boundary is an ordinary carry in a plain int, so offsets keep rising by one here as
     * everywhere else.
     */
    public static final int __tzdata_asia_kuwait=0x7f050100;
    public static final int __tzdata_asia_macau=0x7f050101;
    public static final int __tzdata_asia_magadan=0x7f050102;
    public static final int __tzdata_asia_makassar=0x7f050103;
    public static final int __tzdata_asia_manila=0x7f050104;
    public static final int __tzdata_asia_muscat=0x7f050105;
    public static final int __tzdata_asia_nicosia=0x7f050106;
    public static final int __tzdata_asia_novokuznetsk=0x7f050107;
    public static final int __tzdata_asia_novosibirsk=0x7f050108;
    public static final int __tzdata_asia_omsk=0x7f050109;
    public static final int __tzdata_asia_oral=0x7f05010a;
    public static final int __tzdata_asia_phnom_penh=0x7f05010b;
    public static final int __tzdata_asia_pontianak=0x7f05010c;
    public static final int __tzdata_asia_pyongyang=0x7f05010d;
    public static final int __tzdata_asia_qatar=0x7f05010e;
    public static final int __tzdata_asia_qyzylorda=0x7f05010f;
    public static final int __tzdata_asia_rangoon=0x7f050110;
    public static final int __tzdata_asia_riyadh=0x7f050111;
    public static final int __tzdata_asia_sakhalin=0x7f050112;
    public static final int __tzdata_asia_samarkand=0x7f050113;
    public static final int __tzdata_asia_seoul=0x7f050114;
    public static final int __tzdata_asia_shanghai=0x7f050115;
    public static final int __tzdata_asia_singapore=0x7f050116;
    public static final int __tzdata_asia_srednekolymsk=0x7f050117;
    public static final int __tzdata_asia_taipei=0x7f050118;
    public static final int __tzdata_asia_tashkent=0x7f050119;
    public static final int __tzdata_asia_tbilisi=0x7f05011a;
    public static final int __tzdata_asia_tehran=0x7f05011b;
    public static final int __tzdata_asia_tel_aviv=0x7f05011c;
    public static final int __tzdata_asia_thimphu=0x7f05011d;
    public static final int __tzdata_asia_tokyo=0x7f05011e;
    public static final int __tzdata_asia_ulaanbaatar=0x7f05011f;
    public static final int __tzdata_asia_urumqi=0x7f050120;
    /**
     * This ends the asia_ block at 0x7f050126. ust_nera sorts after urumqi ("ur" before "us") and
     * before vientiane.
     */
    public static final int __tzdata_asia_ust_nera=0x7f050121;
    public static final int __tzdata_asia_vientiane=0x7f050122;
    public static final int __tzdata_asia_vladivostok=0x7f050123;
    public static final int __tzdata_asia_yakutsk=0x7f050124;
    public static final int __tzdata_asia_yekaterinburg=0x7f050125;
    public static final int __tzdata_asia_yerevan=0x7f050126;
    /**
     * The atlantic_ block has 11 fields, from 0x7f050127 to 0x7f050131 (offsets 295 to 305).
     */
    public static final int __tzdata_atlantic_azores=0x7f050127;
    public static final int __tzdata_atlantic_bermuda=0x7f050128;
    public static final int __tzdata_atlantic_canary=0x7f050129;
    public static final int __tzdata_atlantic_cape_verde=0x7f05012a;
    public static final int __tzdata_atlantic_faroe=0x7f05012b;
    public static final int __tzdata_atlantic_jan_mayen=0x7f05012c;
    public static final int __tzdata_atlantic_madeira=0x7f05012d;
    public static final int __tzdata_atlantic_reykjavik=0x7f05012e;
    public static final int __tzdata_atlantic_south_georgia=0x7f05012f;
    public static final int __tzdata_atlantic_st_helena=0x7f050130;
    public static final int __tzdata_atlantic_stanley=0x7f050131;
    /**
     * The australia_ block has 12 fields, from 0x7f050132 to 0x7f05013d (offsets 306 to 317).
     */
    public static final int __tzdata_australia_adelaide=0x7f050132;
    public static final int __tzdata_australia_brisbane=0x7f050133;
    public static final int __tzdata_australia_broken_hill=0x7f050134;
    public static final int __tzdata_australia_currie=0x7f050135;
    public static final int __tzdata_australia_darwin=0x7f050136;
    public static final int __tzdata_australia_eucla=0x7f050137;
    public static final int __tzdata_australia_hobart=0x7f050138;
    public static final int __tzdata_australia_lindeman=0x7f050139;
    public static final int __tzdata_australia_lord_howe=0x7f05013a;
    public static final int __tzdata_australia_melbourne=0x7f05013b;
    public static final int __tzdata_australia_perth=0x7f05013c;
    public static final int __tzdata_australia_sydney=0x7f05013d;
    /**
     * Five names without a region prefix follow: cet, cst6cdt, eet, est and est5edt, taking
     * 0x7f05013e through 0x7f050142. They land between australia_ and etc_ purely through lexical
     * order of their first letters.
     */
    public static final int __tzdata_cet=0x7f05013e;
    public static final int __tzdata_cst6cdt=0x7f05013f;
    public static final int __tzdata_eet=0x7f050140;
    public static final int __tzdata_est=0x7f050141;
    /**
     * This follows est at the next value, 0x7f050142, because est is a prefix of this name.
     */
    public static final int __tzdata_est5edt=0x7f050142;
    /**
     * The etc_ block has 29 fields, from 0x7f050143 to 0x7f05015f. It breaks down as one bare gmt
     * name, 14 gmt_ names, 12 gmtplus names, then uct and utc.
     */
    public static final int __tzdata_etc_gmt=0x7f050143;
    /**
     * The order is by string, not by the number in the name. After gmt_1 come gmt_10 through
     * gmt_14, so gmt_10 gets 0x7f050145 while gmt_2 gets 0x7f05014a. Code must not assume that a
     * larger suffix means a larger value.
     */
    public static final int __tzdata_etc_gmt_1=0x7f050144;
    public static final int __tzdata_etc_gmt_10=0x7f050145;
    public static final int __tzdata_etc_gmt_11=0x7f050146;
    public static final int __tzdata_etc_gmt_12=0x7f050147;
    public static final int __tzdata_etc_gmt_13=0x7f050148;
    public static final int __tzdata_etc_gmt_14=0x7f050149;
    /**
     * This value is 0x7f05014a, five above gmt_1 at 0x7f050144, because the four two-digit names
     * gmt_10 to gmt_13 plus gmt_14 sort between them. More precisely, gmt_10 through gmt_14 occupy
     * 0x7f050145 to 0x7f050149.
     */
    public static final int __tzdata_etc_gmt_2=0x7f05014a;
    public static final int __tzdata_etc_gmt_3=0x7f05014b;
    public static final int __tzdata_etc_gmt_4=0x7f05014c;
    public static final int __tzdata_etc_gmt_5=0x7f05014d;
    public static final int __tzdata_etc_gmt_6=0x7f05014e;
    public static final int __tzdata_etc_gmt_7=0x7f05014f;
    public static final int __tzdata_etc_gmt_8=0x7f050150;
    /**
     * This is the last gmt_ value, 0x7f050151. Every gmt_ name sorts before every gmtplus name
     * because '_' is below 'p'.
     */
    public static final int __tzdata_etc_gmt_9=0x7f050151;
    /**
     * There are 12 gmtplus names, from 0x7f050152 to 0x7f05015d. They use the same string order,
     * so gmtplus10 through gmtplus12 come right after gmtplus1 and before gmtplus2 (0x7f050156).
     */
    public static final int __tzdata_etc_gmtplus1=0x7f050152;
    public static final int __tzdata_etc_gmtplus10=0x7f050153;
    public static final int __tzdata_etc_gmtplus11=0x7f050154;
    public static final int __tzdata_etc_gmtplus12=0x7f050155;
    public static final int __tzdata_etc_gmtplus2=0x7f050156;
    public static final int __tzdata_etc_gmtplus3=0x7f050157;
    public static final int __tzdata_etc_gmtplus4=0x7f050158;
    public static final int __tzdata_etc_gmtplus5=0x7f050159;
    public static final int __tzdata_etc_gmtplus6=0x7f05015a;
    public static final int __tzdata_etc_gmtplus7=0x7f05015b;
    public static final int __tzdata_etc_gmtplus8=0x7f05015c;
    public static final int __tzdata_etc_gmtplus9=0x7f05015d;
    /**
     * uct comes before utc because their second letters are 'c' and 't'. The two take 0x7f05015e
     * and 0x7f05015f and close the etc_ block.
     */
    public static final int __tzdata_etc_uct=0x7f05015e;
    public static final int __tzdata_etc_utc=0x7f05015f;
    /**
     * The europe_ block has 52 fields, from 0x7f050160 to 0x7f050193 (offsets 352 to 403).
     */
    public static final int __tzdata_europe_amsterdam=0x7f050160;
    public static final int __tzdata_europe_andorra=0x7f050161;
    public static final int __tzdata_europe_athens=0x7f050162;
    public static final int __tzdata_europe_belfast=0x7f050163;
    public static final int __tzdata_europe_belgrade=0x7f050164;
    public static final int __tzdata_europe_berlin=0x7f050165;
    public static final int __tzdata_europe_brussels=0x7f050166;
    public static final int __tzdata_europe_bucharest=0x7f050167;
    public static final int __tzdata_europe_budapest=0x7f050168;
    public static final int __tzdata_europe_chisinau=0x7f050169;
    public static final int __tzdata_europe_copenhagen=0x7f05016a;
    public static final int __tzdata_europe_dublin=0x7f05016b;
    public static final int __tzdata_europe_gibraltar=0x7f05016c;
    public static final int __tzdata_europe_guernsey=0x7f05016d;
    public static final int __tzdata_europe_helsinki=0x7f05016e;
    /**
     * isle_of_man comes before istanbul because "isl" sorts below "ist". So isle_of_man holds
     * 0x7f05016f and istanbul 0x7f050170.
     */
    public static final int __tzdata_europe_isle_of_man=0x7f05016f;
    public static final int __tzdata_europe_istanbul=0x7f050170;
    public static final int __tzdata_europe_jersey=0x7f050171;
    public static final int __tzdata_europe_kaliningrad=0x7f050172;
    public static final int __tzdata_europe_kiev=0x7f050173;
    public static final int __tzdata_europe_lisbon=0x7f050174;
    public static final int __tzdata_europe_ljubljana=0x7f050175;
    public static final int __tzdata_europe_london=0x7f050176;
    public static final int __tzdata_europe_luxembourg=0x7f050177;
    public static final int __tzdata_europe_madrid=0x7f050178;
    public static final int __tzdata_europe_malta=0x7f050179;
    public static final int __tzdata_europe_minsk=0x7f05017a;
    public static final int __tzdata_europe_monaco=0x7f05017b;
    public static final int __tzdata_europe_moscow=0x7f05017c;
    public static final int __tzdata_europe_oslo=0x7f05017d;
    public static final int __tzdata_europe_paris=0x7f05017e;
    public static final int __tzdata_europe_prague=0x7f05017f;
    public static final int __tzdata_europe_riga=0x7f050180;
    public static final int __tzdata_europe_rome=0x7f050181;
    public static final int __tzdata_europe_samara=0x7f050182;
    public static final int __tzdata_europe_sarajevo=0x7f050183;
    public static final int __tzdata_europe_simferopol=0x7f050184;
    public static final int __tzdata_europe_skopje=0x7f050185;
    public static final int __tzdata_europe_sofia=0x7f050186;
    public static final int __tzdata_europe_stockholm=0x7f050187;
    public static final int __tzdata_europe_tallinn=0x7f050188;
    public static final int __tzdata_europe_tirane=0x7f050189;
    public static final int __tzdata_europe_tiraspol=0x7f05018a;
    public static final int __tzdata_europe_uzhgorod=0x7f05018b;
    public static final int __tzdata_europe_vaduz=0x7f05018c;
    public static final int __tzdata_europe_vienna=0x7f05018d;
    public static final int __tzdata_europe_vilnius=0x7f05018e;
    public static final int __tzdata_europe_volgograd=0x7f05018f;
    public static final int __tzdata_europe_warsaw=0x7f050190;
    public static final int __tzdata_europe_zagreb=0x7f050191;
    public static final int __tzdata_europe_zaporozhye=0x7f050192;
    /**
     * This closes europe_ at 0x7f050193. The single hst field follows at 0x7f050194, since 'h'
     * falls between 'e' and 'i'.
     */
    public static final int __tzdata_europe_zurich=0x7f050193;
    public static final int __tzdata_hst=0x7f050194;
    /**
     * The indian_ block has 11 fields, from 0x7f050195 to 0x7f05019f (offsets 405 to 415).
     */
    public static final int __tzdata_indian_antananarivo=0x7f050195;
    public static final int __tzdata_indian_chagos=0x7f050196;
    public static final int __tzdata_indian_christmas=0x7f050197;
    public static final int __tzdata_indian_cocos=0x7f050198;
    public static final int __tzdata_indian_comoro=0x7f050199;
    public static final int __tzdata_indian_kerguelen=0x7f05019a;
    public static final int __tzdata_indian_mahe=0x7f05019b;
    public static final int __tzdata_indian_maldives=0x7f05019c;
    public static final int __tzdata_indian_mauritius=0x7f05019d;
    public static final int __tzdata_indian_mayotte=0x7f05019e;
    public static final int __tzdata_indian_reunion=0x7f05019f;
    /**
     * There are three unprefixed names, met, mst and mst7mdt, at 0x7f0501a0 through 0x7f0501a2.
     * mst comes before mst7mdt because it is a prefix of that name.
     */
    public static final int __tzdata_met=0x7f0501a0;
    public static final int __tzdata_mst=0x7f0501a1;
    public static final int __tzdata_mst7mdt=0x7f0501a2;
    /**
     * The pacific_ block has 39 fields, from 0x7f0501a3 to 0x7f0501c9 (offsets 419 to 457).
     */
    public static final int __tzdata_pacific_apia=0x7f0501a3;
    public static final int __tzdata_pacific_auckland=0x7f0501a4;
    public static final int __tzdata_pacific_bougainville=0x7f0501a5;
    public static final int __tzdata_pacific_chatham=0x7f0501a6;
    public static final int __tzdata_pacific_chuuk=0x7f0501a7;
    public static final int __tzdata_pacific_easter=0x7f0501a8;
    public static final int __tzdata_pacific_efate=0x7f0501a9;
    public static final int __tzdata_pacific_enderbury=0x7f0501aa;
    public static final int __tzdata_pacific_fakaofo=0x7f0501ab;
    public static final int __tzdata_pacific_fiji=0x7f0501ac;
    public static final int __tzdata_pacific_funafuti=0x7f0501ad;
    public static final int __tzdata_pacific_galapagos=0x7f0501ae;
    public static final int __tzdata_pacific_gambier=0x7f0501af;
    public static final int __tzdata_pacific_guadalcanal=0x7f0501b0;
    public static final int __tzdata_pacific_guam=0x7f0501b1;
    public static final int __tzdata_pacific_honolulu=0x7f0501b2;
    public static final int __tzdata_pacific_johnston=0x7f0501b3;
    public static final int __tzdata_pacific_kiritimati=0x7f0501b4;
    public static final int __tzdata_pacific_kosrae=0x7f0501b5;
    public static final int __tzdata_pacific_kwajalein=0x7f0501b6;
    public static final int __tzdata_pacific_majuro=0x7f0501b7;
    public static final int __tzdata_pacific_marquesas=0x7f0501b8;
    public static final int __tzdata_pacific_midway=0x7f0501b9;
    public static final int __tzdata_pacific_nauru=0x7f0501ba;
    public static final int __tzdata_pacific_niue=0x7f0501bb;
    public static final int __tzdata_pacific_norfolk=0x7f0501bc;
    public static final int __tzdata_pacific_noumea=0x7f0501bd;
    /**
     * pago_pago comes before palau because "pag" sorts below "pal". That gives pago_pago
     * 0x7f0501be and palau 0x7f0501bf.
     */
    public static final int __tzdata_pacific_pago_pago=0x7f0501be;
    public static final int __tzdata_pacific_palau=0x7f0501bf;
    public static final int __tzdata_pacific_pitcairn=0x7f0501c0;
    public static final int __tzdata_pacific_pohnpei=0x7f0501c1;
    public static final int __tzdata_pacific_port_moresby=0x7f0501c2;
    public static final int __tzdata_pacific_rarotonga=0x7f0501c3;
    public static final int __tzdata_pacific_saipan=0x7f0501c4;
    public static final int __tzdata_pacific_tahiti=0x7f0501c5;
    public static final int __tzdata_pacific_tarawa=0x7f0501c6;
    public static final int __tzdata_pacific_tongatapu=0x7f0501c7;
    public static final int __tzdata_pacific_wake=0x7f0501c8;
    public static final int __tzdata_pacific_wallis=0x7f0501c9;
    /**
     * Two trailing unprefixed names, pst8pdt and wet, take 0x7f0501ca and 0x7f0501cb after the
     * pacific_ block.
     */
    public static final int __tzdata_pst8pdt=0x7f0501ca;
    public static final int __tzdata_wet=0x7f0501cb;
    /**
     * This is the highest value, offset 0x1cc = 460, so the class spans 461 values with no gaps.
     * To keep the consecutive, name-ordered layout when adding an entry, insert it at its sorted
     * position and raise every later value by one. Because these constants are inlined at compile
     * time, every class that uses them must then be recompiled to see the new numbers.
     */
    public static final int __tzdata_zoneinfomap=0x7f0501cc;
}
