package ir.talrivio.rmp;

/**
 * Holds plain int values only. Each field's value equals the digits in its own name, so a field
 * can be found by its value. Changing a name or a value without the other breaks that match. Being
 * abstract keeps the class from being created with new, though a subclass still could be.
 */
public abstract class ResourceIds
{
    /**
     * These fields are static but not final, so javac does not inline their values into calling
     * classes. Every read goes through the field at run time, and any code in the program may
     * reassign one, which all later readers then see. For the same reason none of them can serve
     * as a switch case label or an annotation value, since both need a compile-time constant. The
     * values are assigned when the class is first initialized, and a read from another class
     * triggers that.
     */
    public static int resource2131886159 = 2131886159;
    public static int resource2131886268 = 2131886268;
    public static int resource2131886376 = 2131886376;
    public static int resource2131886465 = 2131886465;
    public static int resource2131886616 = 2131886616;
    public static int resource2131886793 = 2131886793;
    public static int resource2131886924 = 2131886924;

    public static int resource2131886160 = 2131886160;
    public static int resource2131886270 = 2131886270;
    public static int resource2131886377 = 2131886377;
    public static int resource2131886466 = 2131886466;
    public static int resource2131886617 = 2131886617;
    public static int resource2131886794 = 2131886794;
    public static int resource2131886925 = 2131886925;

    public static int resource2131886161 = 2131886161;
    public static int resource2131886274 = 2131886274;
    public static int resource2131886378 = 2131886378;
    public static int resource2131886468 = 2131886468;
    public static int resource2131886618 = 2131886618;
    public static int resource2131886795 = 2131886795;
    public static int resource2131886928 = 2131886928;

    public static int resource2131886163 = 2131886163;
    public static int resource2131886275 = 2131886275;
    public static int resource2131886379 = 2131886379;
    public static int resource2131886473 = 2131886473;
    public static int resource2131886621 = 2131886621;
    public static int resource2131886796 = 2131886796;
    public static int resource2131886939 = 2131886939;

    public static int resource2131886169 = 2131886169;
    public static int resource2131886276 = 2131886276;
    public static int resource2131886380 = 2131886380;
    public static int resource2131886481 = 2131886481;
    public static int resource2131886622 = 2131886622;
    public static int resource2131886799 = 2131886799;
    public static int resource2131886940 = 2131886940;

    public static int resource2131886171 = 2131886171;
    public static int resource2131886277 = 2131886277;
    public static int resource2131886381 = 2131886381;
    public static int resource2131886485 = 2131886485;
    public static int resource2131886623 = 2131886623;
    public static int resource2131886802 = 2131886802;
    public static int resource2131886941 = 2131886941;

    public static int resource2131886172 = 2131886172;
    public static int resource2131886278 = 2131886278;
    public static int resource2131886384 = 2131886384;
    public static int resource2131886486 = 2131886486;
    public static int resource2131886624 = 2131886624;
    public static int resource2131886803 = 2131886803;
    public static int resource2131886944 = 2131886944;

    public static int resource2131886173 = 2131886173;
    public static int resource2131886279 = 2131886279;
    public static int resource2131886385 = 2131886385;
    public static int resource2131886487 = 2131886487;
    public static int resource2131886626 = 2131886626;
    public static int resource2131886807 = 2131886807;
    public static int resource2131886947 = 2131886947;

    public static int resource2131886174 = 2131886174;
    public static int resource2131886281 = 2131886281;
    public static int resource2131886386 = 2131886386;
    public static int resource2131886491 = 2131886491;
    public static int resource2131886629 = 2131886629;
    public static int resource2131886808 = 2131886808;
    public static int resource2131886949 = 2131886949;

    public static int resource2131886175 = 2131886175;
    public static int resource2131886282 = 2131886282;
    public static int resource2131886389 = 2131886389;
    public static int resource2131886492 = 2131886492;
    public static int resource2131886634 = 2131886634;
    public static int resource2131886813 = 2131886813;
    public static int resource2131886950 = 2131886950;

    public static int resource2131886177 = 2131886177;
    public static int resource2131886285 = 2131886285;
    public static int resource2131886392 = 2131886392;
    public static int resource2131886495 = 2131886495;
    public static int resource2131886703 = 2131886703;
    public static int resource2131886814 = 2131886814;
    public static int resource2131886953 = 2131886953;

    public static int resource2131886178 = 2131886178;
    public static int resource2131886287 = 2131886287;
    public static int resource2131886393 = 2131886393;
    public static int resource2131886497 = 2131886497;
    public static int resource2131886707 = 2131886707;
    public static int resource2131886818 = 2131886818;
    public static int resource2131886954 = 2131886954;

    public static int resource2131886179 = 2131886179;
    public static int resource2131886291 = 2131886291;
    public static int resource2131886394 = 2131886394;
    public static int resource2131886498 = 2131886498;
    public static int resource2131886708 = 2131886708;
    public static int resource2131886823 = 2131886823;
    public static int resource2131886963 = 2131886963;

    public static int resource2131886180 = 2131886180;
    public static int resource2131886295 = 2131886295;
    public static int resource2131886396 = 2131886396;
    public static int resource2131886500 = 2131886500;
    public static int resource2131886709 = 2131886709;
    public static int resource2131886830 = 2131886830;
    public static int resource2131886964 = 2131886964;

    public static int resource2131886181 = 2131886181;
    public static int resource2131886298 = 2131886298;
    public static int resource2131886397 = 2131886397;
    public static int resource2131886502 = 2131886502;
    public static int resource2131886710 = 2131886710;
    public static int resource2131886831 = 2131886831;
    public static int resource2131886966 = 2131886966;

    public static int resource2131886182 = 2131886182;
    public static int resource2131886305 = 2131886305;
    public static int resource2131886401 = 2131886401;
    public static int resource2131886503 = 2131886503;
    public static int resource2131886711 = 2131886711;
    public static int resource2131886832 = 2131886832;
    public static int resource2131886968 = 2131886968;

    public static int resource2131886186 = 2131886186;
    public static int resource2131886308 = 2131886308;
    public static int resource2131886406 = 2131886406;
    public static int resource2131886507 = 2131886507;
    public static int resource2131886712 = 2131886712;
    public static int resource2131886833 = 2131886833;
    public static int resource2131886969 = 2131886969;

    public static int resource2131886187 = 2131886187;
    public static int resource2131886309 = 2131886309;
    public static int resource2131886408 = 2131886408;
    public static int resource2131886508 = 2131886508;
    public static int resource2131886714 = 2131886714;
    public static int resource2131886834 = 2131886834;
    public static int resource2131886970 = 2131886970;

    public static int resource2131886188 = 2131886188;
    public static int resource2131886315 = 2131886315;
    public static int resource2131886410 = 2131886410;
    public static int resource2131886509 = 2131886509;
    public static int resource2131886715 = 2131886715;
    public static int resource2131886835 = 2131886835;
    public static int resource2131886971 = 2131886971;

    public static int resource2131886190 = 2131886190;
    public static int resource2131886332 = 2131886332;
    public static int resource2131886411 = 2131886411;
    public static int resource2131886510 = 2131886510;
    public static int resource2131886716 = 2131886716;
    public static int resource2131886837 = 2131886837;
    public static int resource2131886972 = 2131886972;

    public static int resource2131886191 = 2131886191;
    public static int resource2131886333 = 2131886333;
    public static int resource2131886412 = 2131886412;
    public static int resource2131886513 = 2131886513;
    public static int resource2131886717 = 2131886717;
    public static int resource2131886844 = 2131886844;
    public static int resource2131886973 = 2131886973;

    public static int resource2131886192 = 2131886192;
    public static int resource2131886334 = 2131886334;
    public static int resource2131886413 = 2131886413;
    public static int resource2131886517 = 2131886517;
    public static int resource2131886718 = 2131886718;
    public static int resource2131886845 = 2131886845;
    public static int resource2131886974 = 2131886974;

    public static int resource2131886194 = 2131886194;
    public static int resource2131886335 = 2131886335;
    public static int resource2131886414 = 2131886414;
    public static int resource2131886518 = 2131886518;
    public static int resource2131886719 = 2131886719;
    public static int resource2131886846 = 2131886846;
    public static int resource2131886975 = 2131886975;

    public static int resource2131886195 = 2131886195;
    public static int resource2131886336 = 2131886336;
    public static int resource2131886415 = 2131886415;
    public static int resource2131886519 = 2131886519;
    public static int resource2131886720 = 2131886720;
    public static int resource2131886850 = 2131886850;
    public static int resource2131886976 = 2131886976;

    public static int resource2131886196 = 2131886196;
    public static int resource2131886337 = 2131886337;
    public static int resource2131886416 = 2131886416;
    public static int resource2131886520 = 2131886520;
    public static int resource2131886722 = 2131886722;
    public static int resource2131886852 = 2131886852;
    public static int resource2131886989 = 2131886989;

    public static int resource2131886197 = 2131886197;
    public static int resource2131886338 = 2131886338;
    public static int resource2131886417 = 2131886417;
    public static int resource2131886521 = 2131886521;
    public static int resource2131886725 = 2131886725;
    public static int resource2131886855 = 2131886855;
    public static int resource2131886990 = 2131886990;

    /**
     * Field order carries no meaning. Values are not sorted across or within the blocks, and no
     * initializer reads another field. Moving, regrouping or splitting these lines leaves every
     * value unchanged.
     */
    public static int resource2131886080 = 2131886080;
    public static int resource2131886198 = 2131886198;
    public static int resource2131886340 = 2131886340;
    public static int resource2131886418 = 2131886418;
    public static int resource2131886526 = 2131886526;
    public static int resource2131886726 = 2131886726;
    public static int resource2131886856 = 2131886856;
    public static int resource2131886991 = 2131886991;

    public static int resource2131886082 = 2131886082;
    public static int resource2131886199 = 2131886199;
    public static int resource2131886341 = 2131886341;
    public static int resource2131886419 = 2131886419;
    public static int resource2131886530 = 2131886530;
    public static int resource2131886727 = 2131886727;
    public static int resource2131886857 = 2131886857;
    public static int resource2131886993 = 2131886993;

    public static int resource2131886083 = 2131886083;
    public static int resource2131886203 = 2131886203;
    public static int resource2131886342 = 2131886342;
    public static int resource2131886420 = 2131886420;
    public static int resource2131886531 = 2131886531;
    public static int resource2131886729 = 2131886729;
    public static int resource2131886860 = 2131886860;
    public static int resource2131886995 = 2131886995;

    public static int resource2131886084 = 2131886084;
    public static int resource2131886205 = 2131886205;
    public static int resource2131886345 = 2131886345;
    public static int resource2131886421 = 2131886421;
    public static int resource2131886535 = 2131886535;
    public static int resource2131886730 = 2131886730;
    public static int resource2131886861 = 2131886861;
    public static int resource2131886997 = 2131886997;

    public static int resource2131886085 = 2131886085;
    public static int resource2131886214 = 2131886214;
    public static int resource2131886346 = 2131886346;
    public static int resource2131886422 = 2131886422;
    public static int resource2131886539 = 2131886539;
    public static int resource2131886732 = 2131886732;
    public static int resource2131886862 = 2131886862;
    public static int resource2131886998 = 2131886998;

    public static int resource2131886087 = 2131886087;
    public static int resource2131886218 = 2131886218;
    public static int resource2131886347 = 2131886347;
    public static int resource2131886423 = 2131886423;
    public static int resource2131886540 = 2131886540;
    public static int resource2131886733 = 2131886733;
    public static int resource2131886864 = 2131886864;
    public static int resource2131886999 = 2131886999;

    public static int resource2131886091 = 2131886091;
    public static int resource2131886221 = 2131886221;
    public static int resource2131886349 = 2131886349;
    public static int resource2131886424 = 2131886424;
    public static int resource2131886544 = 2131886544;
    public static int resource2131886736 = 2131886736;
    public static int resource2131886865 = 2131886865;
    public static int resource2131887001 = 2131887001;

    public static int resource2131886092 = 2131886092;
    public static int resource2131886225 = 2131886225;
    public static int resource2131886350 = 2131886350;
    public static int resource2131886427 = 2131886427;
    public static int resource2131886547 = 2131886547;
    public static int resource2131886742 = 2131886742;
    public static int resource2131886868 = 2131886868;
    public static int resource2131887002 = 2131887002;

    public static int resource2131886093 = 2131886093;
    public static int resource2131886226 = 2131886226;
    public static int resource2131886351 = 2131886351;
    public static int resource2131886428 = 2131886428;
    public static int resource2131886548 = 2131886548;
    public static int resource2131886750 = 2131886750;
    public static int resource2131886880 = 2131886880;
    public static int resource2131887004 = 2131887004;

    public static int resource2131886094 = 2131886094;
    public static int resource2131886227 = 2131886227;
    public static int resource2131886356 = 2131886356;
    public static int resource2131886429 = 2131886429;
    public static int resource2131886549 = 2131886549;
    public static int resource2131886752 = 2131886752;
    public static int resource2131886881 = 2131886881;
    public static int resource2131887005 = 2131887005;

    public static int resource2131886095 = 2131886095;
    public static int resource2131886229 = 2131886229;
    public static int resource2131886357 = 2131886357;
    public static int resource2131886430 = 2131886430;
    public static int resource2131886553 = 2131886553;
    public static int resource2131886753 = 2131886753;
    public static int resource2131886883 = 2131886883;
    public static int resource2131887006 = 2131887006;

    public static int resource2131886096 = 2131886096;
    public static int resource2131886231 = 2131886231;
    public static int resource2131886358 = 2131886358;
    public static int resource2131886431 = 2131886431;
    public static int resource2131886554 = 2131886554;
    public static int resource2131886754 = 2131886754;
    public static int resource2131886884 = 2131886884;
    public static int resource2131887007 = 2131887007;

    public static int resource2131886097 = 2131886097;
    public static int resource2131886235 = 2131886235;
    public static int resource2131886359 = 2131886359;
    public static int resource2131886432 = 2131886432;
    public static int resource2131886594 = 2131886594;
    public static int resource2131886758 = 2131886758;
    public static int resource2131886885 = 2131886885;
    public static int resource2131887010 = 2131887010;

    public static int resource2131886098 = 2131886098;
    public static int resource2131886238 = 2131886238;
    public static int resource2131886361 = 2131886361;
    public static int resource2131886433 = 2131886433;
    public static int resource2131886596 = 2131886596;
    public static int resource2131886765 = 2131886765;
    public static int resource2131886886 = 2131886886;
    public static int resource2131887011 = 2131887011;

    public static int resource2131886099 = 2131886099;
    public static int resource2131886242 = 2131886242;
    public static int resource2131886362 = 2131886362;
    public static int resource2131886442 = 2131886442;
    public static int resource2131886601 = 2131886601;
    public static int resource2131886768 = 2131886768;
    public static int resource2131886887 = 2131886887;
    public static int resource2131887013 = 2131887013;

    public static int resource2131886102 = 2131886102;
    public static int resource2131886244 = 2131886244;
    public static int resource2131886363 = 2131886363;
    public static int resource2131886447 = 2131886447;
    public static int resource2131886602 = 2131886602;
    public static int resource2131886772 = 2131886772;
    public static int resource2131886888 = 2131886888;
    public static int resource2131887014 = 2131887014;

    public static int resource2131886103 = 2131886103;
    public static int resource2131886246 = 2131886246;
    public static int resource2131886366 = 2131886366;
    public static int resource2131886449 = 2131886449;
    public static int resource2131886605 = 2131886605;
    public static int resource2131886773 = 2131886773;
    public static int resource2131886889 = 2131886889;
    public static int resource2131887015 = 2131887015;

    public static int resource2131886106 = 2131886106;
    public static int resource2131886250 = 2131886250;
    public static int resource2131886367 = 2131886367;
    public static int resource2131886453 = 2131886453;
    public static int resource2131886606 = 2131886606;
    public static int resource2131886774 = 2131886774;
    public static int resource2131886891 = 2131886891;
    public static int resource2131887020 = 2131887020;

    public static int resource2131886113 = 2131886113;
    public static int resource2131886252 = 2131886252;
    public static int resource2131886368 = 2131886368;
    public static int resource2131886454 = 2131886454;
    public static int resource2131886607 = 2131886607;
    public static int resource2131886776 = 2131886776;
    public static int resource2131886901 = 2131886901;

    public static int resource2131886142 = 2131886142;
    public static int resource2131886253 = 2131886253;
    public static int resource2131886369 = 2131886369;
    public static int resource2131886455 = 2131886455;
    public static int resource2131886608 = 2131886608;
    public static int resource2131886777 = 2131886777;
    public static int resource2131886904 = 2131886904;

    public static int resource2131886144 = 2131886144;
    public static int resource2131886256 = 2131886256;
    public static int resource2131886370 = 2131886370;
    public static int resource2131886456 = 2131886456;
    public static int resource2131886609 = 2131886609;
    public static int resource2131886780 = 2131886780;
    public static int resource2131886908 = 2131886908;

    public static int resource2131886146 = 2131886146;
    public static int resource2131886261 = 2131886261;
    public static int resource2131886371 = 2131886371;
    public static int resource2131886458 = 2131886458;
    public static int resource2131886610 = 2131886610;
    public static int resource2131886781 = 2131886781;
    public static int resource2131886909 = 2131886909;

    public static int resource2131886147 = 2131886147;
    public static int resource2131886262 = 2131886262;
    public static int resource2131886372 = 2131886372;
    public static int resource2131886459 = 2131886459;
    public static int resource2131886611 = 2131886611;
    public static int resource2131886783 = 2131886783;
    public static int resource2131886914 = 2131886914;

    public static int resource2131886153 = 2131886153;
    public static int resource2131886263 = 2131886263;
    public static int resource2131886373 = 2131886373;
    public static int resource2131886460 = 2131886460;
    public static int resource2131886612 = 2131886612;
    public static int resource2131886784 = 2131886784;
    public static int resource2131886919 = 2131886919;

    public static int resource2131886155 = 2131886155;
    public static int resource2131886264 = 2131886264;
    public static int resource2131886374 = 2131886374;
    public static int resource2131886462 = 2131886462;
    public static int resource2131886613 = 2131886613;
    public static int resource2131886791 = 2131886791;
    public static int resource2131886922 = 2131886922;

    public static int resource2131886156 = 2131886156;
    public static int resource2131886267 = 2131886267;
    public static int resource2131886375 = 2131886375;
    public static int resource2131886464 = 2131886464;
    public static int resource2131886615 = 2131886615;
    public static int resource2131886792 = 2131886792;
    public static int resource2131886923 = 2131886923;
}
