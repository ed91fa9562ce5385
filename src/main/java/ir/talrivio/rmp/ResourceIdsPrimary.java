package ir.talrivio.rmp;

/**
 * Holds 423 ids as public static int fields. The class is abstract with no abstract members, so it
 * is used only through its statics. The fields are not final, so they are not compile-time
 * constants. Callers read them at run time, and they cannot serve as switch case labels. Any code
 * may reassign one, and every later reader then sees the new value.
 */
public abstract class ResourceIdsPrimary {
    /**
     * Within each run of fields sharing a case and a suffix, values rise from A to Z but are not
     * consecutive. For example, idUpperB is 2131296409 and idUpperC is 2131296412, a gap of 3. One
     * id cannot be worked out from another by adding an offset.
     */
    public static int idUpperA =	2131296408;
    public static int idUpperB =	2131296409;
    public static int idUpperC =	2131296412;
    public static int idUpperD =	2131296413;
    public static int idUpperE =	2131296414;
    public static int idUpperF =	2131296417;
    public static int idUpperG =	2131296418;
    public static int idUpperH =	2131296419;
    public static int idUpperI =	2131296420;
    public static int idUpperJ =	2131296421;
    public static int idUpperK =	2131296422;
    public static int idUpperL =	2131296423;
    public static int idUpperM =	2131296424;
    public static int idUpperN =	2131296427;
    public static int idUpperO =	2131296428;
    public static int idUpperP =	2131296430;
    public static int idUpperQ =	2131296431;
    public static int idUpperR =	2131296432;
    public static int idUpperS =	2131296435;
    public static int idUpperT =	2131296436;
    public static int idUpperU =	2131296437;
    public static int idUpperV =	2131296439;
    public static int idUpperW =	2131296441;
    public static int idUpperX =	2131296442;
    public static int idUpperY =	2131296443;
    public static int idUpperZ =	2131296444;
    /**
     * Declaration order does not follow value order. This lowercase run (2131296264 to 2131296407)
     * sits just below the uppercase run above (2131296408 to 2131296444). Sorted by value, the
     * runs alternate: lower, upper, lower0, upper0, and so on, ending with lower7.
     */
    public static int idLowerA =	2131296264;
    public static int idLowerB =	2131296265;
    public static int idLowerC =	2131296266;
    public static int idLowerD =	2131296270;
    public static int idLowerE =	2131296271;
    public static int idLowerF =	2131296272;
    public static int idLowerG =	2131296273;
    public static int idLowerH =	2131296274;
    public static int idLowerI =	2131296277;
    public static int idLowerJ =	2131296282;
    public static int idLowerK =	2131296283;
    public static int idLowerL =	2131296295;
    public static int idLowerM =	2131296296;
    public static int idLowerN =	2131296297;
    public static int idLowerO =	2131296298;
    public static int idLowerP =	2131296299;
    public static int idLowerQ =	2131296300;
    public static int idLowerR =	2131296301;
    public static int idLowerS =	2131296364;
    public static int idLowerT =	2131296370;
    public static int idLowerU =	2131296388;
    public static int idLowerV =	2131296389;
    public static int idLowerW =	2131296391;
    public static int idLowerX =	2131296398;
    public static int idLowerY =	2131296404;
    public static int idLowerZ =	2131296407;
    /**
     * Runs interleave by value. idLowerZ0, declared further down, is 2131296495, one less than
     * idUpperA0 at 2131296496. No two fields in this class share a value, so a new value must stay
     * clear of every other run's range.
     */
    public static int idUpperA0 = 2131296496;
    public static int idUpperB0 = 2131296497;
    public static int idUpperC0 = 2131296512;
    public static int idUpperD0 = 2131296513;
    public static int idUpperE0 = 2131296527;
    public static int idUpperF0 = 2131296528;
    public static int idUpperG0 = 2131296529;
    public static int idUpperH0 = 2131296530;
    public static int idUpperI0 = 2131296532;
    public static int idUpperJ0 = 2131296539;
    public static int idUpperK0 = 2131296561;
    public static int idUpperL0 = 2131296568;
    public static int idUpperM0 = 2131296569;
    public static int idUpperN0 = 2131296570;
    public static int idUpperO0 = 2131296571;
    public static int idUpperP0 = 2131296572;
    public static int idUpperQ0 = 2131296573;
    public static int idUpperR0 = 2131296574;
    public static int idUpperS0 = 2131296575;
    public static int idUpperT0 = 2131296576;
    public static int idUpperU0 = 2131296577;
    public static int idUpperV0 = 2131296578;
    public static int idUpperW0 = 2131296579;
    public static int idUpperX0 = 2131296580;
    public static int idUpperY0 = 2131296581;
    public static int idUpperZ0 = 2131296582;
    /**
     * This run starts at 2131296611, just above idLowerZ1 (2131296610), and ends at 2131296713,
     * just below idLowerA2 (2131296714).
     */
    public static int idUpperA1 = 2131296611;
    public static int idUpperB1 = 2131296612;
    public static int idUpperC1 = 2131296613;
    public static int idUpperD1 = 2131296614;
    public static int idUpperE1 = 2131296615;
    public static int idUpperF1 = 2131296616;
    public static int idUpperG1 = 2131296619;
    public static int idUpperH1 = 2131296625;
    public static int idUpperI1 = 2131296626;
    public static int idUpperJ1 = 2131296627;
    public static int idUpperK1 = 2131296636;
    public static int idUpperL1 = 2131296637;
    public static int idUpperM1 = 2131296651;
    public static int idUpperN1 = 2131296652;
    public static int idUpperO1 = 2131296653;
    public static int idUpperP1 = 2131296659;
    public static int idUpperQ1 = 2131296660;
    public static int idUpperR1 = 2131296668;
    public static int idUpperS1 = 2131296669;
    public static int idUpperT1 = 2131296673;
    public static int idUpperU1 = 2131296678;
    public static int idUpperV1 = 2131296679;
    public static int idUpperW1 = 2131296680;
    public static int idUpperX1 = 2131296687;
    public static int idUpperY1 = 2131296712;
    public static int idUpperZ1 = 2131296713;
    public static int idUpperA2 = 2131296764;
    public static int idUpperB2 = 2131296766;
    public static int idUpperC2 = 2131296767;
    public static int idUpperD2 = 2131296770;
    public static int idUpperE2 = 2131296773;
    public static int idUpperF2 = 2131296780;
    public static int idUpperG2 = 2131296781;
    public static int idUpperH2 = 2131296782;
    public static int idUpperI2 = 2131296783;
    public static int idUpperJ2 = 2131296784;
    public static int idUpperK2 = 2131296785;
    public static int idUpperL2 = 2131296786;
    public static int idUpperM2 = 2131296787;
    public static int idUpperN2 = 2131296788;
    public static int idUpperO2 = 2131296789;
    public static int idUpperP2 = 2131296790;
    public static int idUpperQ2 = 2131296791;
    public static int idUpperR2 = 2131296792;
    public static int idUpperS2 = 2131296793;
    public static int idUpperT2 = 2131296794;
    public static int idUpperU2 = 2131296795;
    public static int idUpperV2 = 2131296796;
    public static int idUpperW2 = 2131296797;
    public static int idUpperX2 = 2131296798;
    public static int idUpperY2 = 2131296799;
    public static int idUpperZ2 = 2131296800;
    /**
     * This run spreads widely. idUpperS3 is 2131296875, idUpperT3 jumps to 2131296908, and
     * idUpperZ3 reaches 2131297017. A missing value between neighbours here is not a missing
     * field.
     */
    public static int idUpperA3 = 2131296850;
    public static int idUpperB3 = 2131296851;
    public static int idUpperC3 = 2131296852;
    public static int idUpperD3 = 2131296853;
    public static int idUpperE3 = 2131296854;
    public static int idUpperF3 = 2131296857;
    public static int idUpperG3 = 2131296859;
    public static int idUpperH3 = 2131296861;
    public static int idUpperI3 = 2131296865;
    public static int idUpperJ3 = 2131296866;
    public static int idUpperK3 = 2131296867;
    public static int idUpperL3 = 2131296868;
    public static int idUpperM3 = 2131296869;
    public static int idUpperN3 = 2131296870;
    public static int idUpperO3 = 2131296871;
    public static int idUpperP3 = 2131296872;
    public static int idUpperQ3 = 2131296873;
    public static int idUpperR3 = 2131296874;
    public static int idUpperS3 = 2131296875;
    public static int idUpperT3 = 2131296908;
    public static int idUpperU3 = 2131296958;
    public static int idUpperV3 = 2131296962;
    public static int idUpperW3 = 2131297009;
    public static int idUpperX3 = 2131297012;
    public static int idUpperY3 = 2131297016;
    public static int idUpperZ3 = 2131297017;
    /**
     * idUpperA4 (2131297240) follows idLowerZ4 (2131297239) directly, so the lower4 and upper4
     * runs meet with no gap.
     */
    public static int idUpperA4 = 2131297240;
    public static int idUpperB4 = 2131297241;
    public static int idUpperC4 = 2131297242;
    public static int idUpperD4 = 2131297243;
    public static int idUpperE4 = 2131297244;
    public static int idUpperF4 = 2131297247;
    public static int idUpperG4 = 2131297248;
    public static int idUpperH4 = 2131297249;
    public static int idUpperI4 = 2131297250;
    public static int idUpperJ4 = 2131297253;
    public static int idUpperK4 = 2131297254;
    public static int idUpperL4 = 2131297256;
    public static int idUpperM4 = 2131297257;
    public static int idUpperN4 = 2131297258;
    public static int idUpperO4 = 2131297262;
    public static int idUpperP4 = 2131297263;
    public static int idUpperQ4 = 2131297264;
    public static int idUpperR4 = 2131297265;
    public static int idUpperS4 = 2131297266;
    public static int idUpperT4 = 2131297267;
    public static int idUpperU4 = 2131297268;
    public static int idUpperV4 = 2131297269;
    public static int idUpperW4 = 2131297270;
    public static int idUpperX4 = 2131297271;
    public static int idUpperY4 = 2131297272;
    public static int idUpperZ4 = 2131297273;
    public static int idUpperA5 = 2131297307;
    public static int idUpperB5 = 2131297308;
    public static int idUpperC5 = 2131297309;
    public static int idUpperD5 = 2131297310;
    public static int idUpperE5 = 2131297313;
    public static int idUpperF5 = 2131297334;
    public static int idUpperG5 = 2131297335;
    public static int idUpperH5 = 2131297336;
    public static int idUpperI5 = 2131297337;
    public static int idUpperJ5 = 2131297338;
    public static int idUpperK5 = 2131297339;
    public static int idUpperL5 = 2131297340;
    public static int idUpperM5 = 2131297341;
    public static int idUpperN5 = 2131297342;
    public static int idUpperO5 = 2131297343;
    public static int idUpperP5 = 2131297344;
    public static int idUpperQ5 = 2131297345;
    public static int idUpperR5 = 2131297346;
    public static int idUpperS5 = 2131297347;
    public static int idUpperT5 = 2131297348;
    public static int idUpperU5 = 2131297349;
    public static int idUpperV5 = 2131297350;
    public static int idUpperW5 = 2131297351;
    public static int idUpperX5 = 2131297352;
    public static int idUpperY5 = 2131297353;
    public static int idUpperZ5 = 2131297354;
    public static int idUpperA6 = 2131297408;
    public static int idUpperB6 = 2131297410;
    public static int idUpperC6 = 2131297412;
    public static int idUpperD6 = 2131297413;
    public static int idUpperE6 = 2131297414;
    public static int idUpperF6 = 2131297415;
    public static int idUpperG6 = 2131297416;
    public static int idUpperH6 = 2131297417;
    public static int idUpperI6 = 2131297418;
    public static int idUpperJ6 = 2131297419;
    public static int idUpperK6 = 2131297420;
    public static int idUpperL6 = 2131297422;
    public static int idUpperM6 = 2131297424;
    public static int idUpperN6 = 2131297425;
    public static int idUpperO6 = 2131297426;
    public static int idUpperP6 = 2131297427;
    public static int idUpperQ6 = 2131297428;
    public static int idUpperR6 = 2131297429;
    public static int idUpperS6 = 2131297430;
    public static int idUpperT6 = 2131297431;
    public static int idUpperU6 = 2131297432;
    public static int idUpperV6 = 2131297433;
    public static int idUpperW6 = 2131297434;
    public static int idUpperX6 = 2131297435;
    public static int idUpperY6 = 2131297441;
    public static int idUpperZ6 = 2131297446;
    /**
     * The numbered lowercase runs are declared after all the uppercase runs. By value, however,
     * each lowerN run sits between upperN-1 and upperN. For example, idLowerA0 (2131296445) is one
     * more than idUpperZ (2131296444).
     */
    public static int idLowerA0 = 2131296445;
    public static int idLowerB0 = 2131296446;
    public static int idLowerC0 = 2131296447;
    public static int idLowerD0 = 2131296448;
    public static int idLowerE0 = 2131296449;
    public static int idLowerF0 = 2131296450;
    public static int idLowerG0 = 2131296452;
    public static int idLowerH0 = 2131296466;
    public static int idLowerI0 = 2131296467;
    public static int idLowerJ0 = 2131296468;
    public static int idLowerK0 = 2131296469;
    public static int idLowerL0 = 2131296470;
    public static int idLowerM0 = 2131296471;
    public static int idLowerN0 = 2131296473;
    public static int idLowerO0 = 2131296474;
    public static int idLowerP0 = 2131296475;
    public static int idLowerQ0 = 2131296476;
    public static int idLowerR0 = 2131296477;
    public static int idLowerS0 = 2131296478;
    public static int idLowerT0 = 2131296480;
    public static int idLowerU0 = 2131296482;
    public static int idLowerV0 = 2131296483;
    public static int idLowerW0 = 2131296484;
    public static int idLowerX0 = 2131296493;
    public static int idLowerY0 = 2131296494;
    public static int idLowerZ0 = 2131296495;
    public static int idLowerA1 = 2131296583;
    public static int idLowerB1 = 2131296584;
    public static int idLowerC1 = 2131296585;
    public static int idLowerD1 = 2131296586;
    public static int idLowerE1 = 2131296587;
    public static int idLowerF1 = 2131296589;
    public static int idLowerG1 = 2131296590;
    public static int idLowerH1 = 2131296591;
    public static int idLowerI1 = 2131296592;
    public static int idLowerJ1 = 2131296594;
    public static int idLowerK1 = 2131296595;
    public static int idLowerL1 = 2131296596;
    public static int idLowerM1 = 2131296597;
    public static int idLowerN1 = 2131296598;
    public static int idLowerO1 = 2131296599;
    public static int idLowerP1 = 2131296600;
    public static int idLowerQ1 = 2131296601;
    public static int idLowerR1 = 2131296602;
    public static int idLowerS1 = 2131296603;
    public static int idLowerT1 = 2131296604;
    public static int idLowerU1 = 2131296605;
    public static int idLowerV1 = 2131296606;
    public static int idLowerW1 = 2131296607;
    public static int idLowerX1 = 2131296608;
    public static int idLowerY1 = 2131296609;
    public static int idLowerZ1 = 2131296610;
    public static int idLowerA2 = 2131296714;
    public static int idLowerB2 = 2131296715;
    public static int idLowerC2 = 2131296716;
    public static int idLowerD2 = 2131296717;
    public static int idLowerE2 = 2131296718;
    public static int idLowerF2 = 2131296719;
    public static int idLowerG2 = 2131296721;
    public static int idLowerH2 = 2131296722;
    public static int idLowerI2 = 2131296724;
    public static int idLowerJ2 = 2131296725;
    public static int idLowerK2 = 2131296727;
    public static int idLowerL2 = 2131296731;
    public static int idLowerM2 = 2131296732;
    public static int idLowerN2 = 2131296733;
    public static int idLowerO2 = 2131296734;
    public static int idLowerP2 = 2131296735;
    public static int idLowerQ2 = 2131296736;
    public static int idLowerR2 = 2131296740;
    public static int idLowerS2 = 2131296741;
    public static int idLowerT2 = 2131296745;
    public static int idLowerU2 = 2131296750;
    public static int idLowerV2 = 2131296752;
    public static int idLowerW2 = 2131296755;
    public static int idLowerX2 = 2131296758;
    public static int idLowerY2 = 2131296759;
    public static int idLowerZ2 = 2131296762;
    public static int idLowerA3 = 2131296801;
    public static int idLowerB3 = 2131296802;
    public static int idLowerC3 = 2131296803;
    public static int idLowerD3 = 2131296804;
    public static int idLowerE3 = 2131296805;
    public static int idLowerF3 = 2131296806;
    public static int idLowerG3 = 2131296813;
    public static int idLowerH3 = 2131296814;
    public static int idLowerI3 = 2131296817;
    public static int idLowerJ3 = 2131296820;
    public static int idLowerK3 = 2131296822;
    public static int idLowerL3 = 2131296823;
    public static int idLowerM3 = 2131296824;
    public static int idLowerN3 = 2131296825;
    public static int idLowerO3 = 2131296826;
    public static int idLowerP3 = 2131296827;
    public static int idLowerQ3 = 2131296837;
    public static int idLowerR3 = 2131296838;
    public static int idLowerS3 = 2131296839;
    public static int idLowerT3 = 2131296842;
    public static int idLowerU3 = 2131296843;
    public static int idLowerV3 = 2131296844;
    public static int idLowerW3 = 2131296845;
    public static int idLowerX3 = 2131296846;
    public static int idLowerY3 = 2131296847;
    public static int idLowerZ3 = 2131296849;
    /**
     * This run has the widest gaps among the lowercase runs. idLowerS4 is 2131297198 and idLowerT4
     * is 2131297203, while idLowerR4 is 2131297128.
     */
    public static int idLowerA4 = 2131297020;
    public static int idLowerB4 = 2131297021;
    public static int idLowerC4 = 2131297022;
    public static int idLowerD4 = 2131297037;
    public static int idLowerE4 = 2131297045;
    public static int idLowerF4 = 2131297050;
    public static int idLowerG4 = 2131297053;
    public static int idLowerH4 = 2131297054;
    public static int idLowerI4 = 2131297079;
    public static int idLowerJ4 = 2131297080;
    public static int idLowerK4 = 2131297081;
    public static int idLowerL4 = 2131297100;
    public static int idLowerM4 = 2131297101;
    public static int idLowerN4 = 2131297102;
    public static int idLowerO4 = 2131297103;
    public static int idLowerP4 = 2131297104;
    public static int idLowerQ4 = 2131297105;
    public static int idLowerR4 = 2131297128;
    public static int idLowerS4 = 2131297198;
    public static int idLowerT4 = 2131297203;
    public static int idLowerU4 = 2131297234;
    public static int idLowerV4 = 2131297235;
    public static int idLowerW4 = 2131297236;
    public static int idLowerX4 = 2131297237;
    public static int idLowerY4 = 2131297238;
    public static int idLowerZ4 = 2131297239;
    public static int idLowerA5 = 2131297275;
    public static int idLowerB5 = 2131297276;
    public static int idLowerC5 = 2131297277;
    public static int idLowerD5 = 2131297280;
    public static int idLowerE5 = 2131297281;
    public static int idLowerF5 = 2131297282;
    public static int idLowerG5 = 2131297283;
    public static int idLowerH5 = 2131297284;
    public static int idLowerI5 = 2131297285;
    public static int idLowerJ5 = 2131297286;
    public static int idLowerK5 = 2131297287;
    public static int idLowerL5 = 2131297288;
    public static int idLowerM5 = 2131297290;
    public static int idLowerN5 = 2131297294;
    public static int idLowerO5 = 2131297295;
    public static int idLowerP5 = 2131297296;
    public static int idLowerQ5 = 2131297297;
    public static int idLowerR5 = 2131297298;
    public static int idLowerS5 = 2131297299;
    public static int idLowerT5 = 2131297300;
    public static int idLowerU5 = 2131297301;
    public static int idLowerV5 = 2131297302;
    public static int idLowerW5 = 2131297303;
    public static int idLowerX5 = 2131297304;
    public static int idLowerY5 = 2131297305;
    public static int idLowerZ5 = 2131297306;
    public static int idLowerA6 = 2131297356;
    public static int idLowerB6 = 2131297357;
    public static int idLowerC6 = 2131297362;
    public static int idLowerD6 = 2131297364;
    public static int idLowerE6 = 2131297368;
    public static int idLowerF6 = 2131297377;
    public static int idLowerG6 = 2131297378;
    public static int idLowerH6 = 2131297380;
    public static int idLowerI6 = 2131297381;
    public static int idLowerJ6 = 2131297382;
    public static int idLowerK6 = 2131297384;
    public static int idLowerL6 = 2131297385;
    public static int idLowerM6 = 2131297386;
    public static int idLowerN6 = 2131297387;
    public static int idLowerO6 = 2131297388;
    public static int idLowerP6 = 2131297389;
    public static int idLowerQ6 = 2131297390;
    public static int idLowerR6 = 2131297393;
    public static int idLowerS6 = 2131297395;
    public static int idLowerT6 = 2131297396;
    public static int idLowerU6 = 2131297397;
    public static int idLowerV6 = 2131297399;
    public static int idLowerW6 = 2131297400;
    public static int idLowerX6 = 2131297402;
    public static int idLowerY6 = 2131297403;
    public static int idLowerZ6 = 2131297407;
    /**
     * The last run stops at G7. idLowerG7 (2131297478) is the largest value in this class, and
     * idLowerA (2131296264) is the smallest.
     */
    public static int idLowerA7 = 2131297448;
    public static int idLowerB7 = 2131297460;
    public static int idLowerC7 = 2131297462;
    public static int idLowerD7 = 2131297463;
    public static int idLowerE7 = 2131297464;
    public static int idLowerF7 = 2131297468;
    public static int idLowerG7 = 2131297478;
}
