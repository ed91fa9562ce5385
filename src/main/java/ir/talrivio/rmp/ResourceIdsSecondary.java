package ir.talrivio.rmp;

/**
 * Names here match those in ResourceIdsPrimary with different values: idUpperA is 2131492918 here
 * but 2131296408 there. Qualify each use with the class name. If both classes are statically
 * imported on demand, an unqualified idUpperA becomes ambiguous and fails to compile. The fields
 * are not final, so callers read them at run time.
 */
public abstract class ResourceIdsSecondary {
    public static int idUpperA =	2131492918;
    public static int idUpperB =	2131492919;
    public static int idUpperC =	2131492920;
    public static int idUpperD =	2131492921;
    public static int idUpperE =	2131492922;
    public static int idUpperF =	2131492923;
    public static int idUpperG =	2131492924;
    public static int idUpperH =	2131492925;
    public static int idUpperI =	2131492926;
    public static int idUpperJ =	2131492927;
    public static int idUpperK =	2131492928;
    public static int idUpperL =	2131492929;
    public static int idUpperM =	2131492930;
    public static int idUpperN =	2131492931;
    public static int idUpperO =	2131492932;
    public static int idUpperP =	2131492933;
    public static int idUpperQ =	2131492934;
    public static int idUpperR =	2131492935;
    public static int idUpperS =	2131492936;
    public static int idUpperT =	2131492937;
    public static int idUpperU =	2131492939;
    public static int idUpperV =	2131492942;
    public static int idUpperW =	2131492943;
    public static int idUpperX =	2131492945;
    public static int idUpperY =	2131492946;
    public static int idUpperZ =	2131492951;
    /**
     * This lowercase run (2131492892 to 2131492917) lies directly below the uppercase run declared
     * above it. idLowerZ plus one equals idUpperA.
     */
    public static int idLowerA =	2131492892;
    public static int idLowerB =	2131492893;
    public static int idLowerC =	2131492894;
    public static int idLowerD =	2131492895;
    public static int idLowerE =	2131492896;
    public static int idLowerF =	2131492897;
    public static int idLowerG =	2131492898;
    public static int idLowerH =	2131492899;
    public static int idLowerI =	2131492900;
    public static int idLowerJ =	2131492901;
    public static int idLowerK =	2131492902;
    public static int idLowerL =	2131492903;
    public static int idLowerM =	2131492904;
    public static int idLowerN =	2131492905;
    public static int idLowerO =	2131492906;
    public static int idLowerP =	2131492907;
    public static int idLowerQ =	2131492908;
    public static int idLowerR =	2131492909;
    public static int idLowerS =	2131492910;
    public static int idLowerT =	2131492911;
    public static int idLowerU =	2131492912;
    public static int idLowerV =	2131492913;
    public static int idLowerW =	2131492914;
    public static int idLowerX =	2131492915;
    public static int idLowerY =	2131492916;
    public static int idLowerZ =	2131492917;
    /**
     * The uppercase numbered run stops at S0, while the lowercase numbered run below goes on to
     * Z0. Between idUpperJ0 (2131493013) and idUpperK0 (2131493081), no field in this class holds
     * a value.
     */
    public static int idUpperA0 = 2131493001;
    public static int idUpperB0 = 2131493003;
    public static int idUpperC0 = 2131493004;
    public static int idUpperD0 = 2131493005;
    public static int idUpperE0 = 2131493006;
    public static int idUpperF0 = 2131493007;
    public static int idUpperG0 = 2131493008;
    public static int idUpperH0 = 2131493009;
    public static int idUpperI0 = 2131493011;
    public static int idUpperJ0 = 2131493013;
    public static int idUpperK0 = 2131493081;
    public static int idUpperL0 = 2131493082;
    public static int idUpperM0 = 2131493083;
    public static int idUpperN0 = 2131493084;
    public static int idUpperO0 = 2131493085;
    public static int idUpperP0 = 2131493086;
    public static int idUpperQ0 = 2131493091;
    public static int idUpperR0 = 2131493093;
    public static int idUpperS0 = 2131493094;
    public static int idLowerA0 = 2131492967;
    public static int idLowerB0 = 2131492968;
    public static int idLowerC0 = 2131492970;
    public static int idLowerD0 = 2131492971;
    public static int idLowerE0 = 2131492972;
    public static int idLowerF0 = 2131492973;
    public static int idLowerG0 = 2131492974;
    public static int idLowerH0 = 2131492975;
    public static int idLowerI0 = 2131492976;
    public static int idLowerJ0 = 2131492978;
    public static int idLowerK0 = 2131492979;
    public static int idLowerL0 = 2131492981;
    public static int idLowerM0 = 2131492982;
    public static int idLowerN0 = 2131492983;
    public static int idLowerO0 = 2131492985;
    public static int idLowerP0 = 2131492986;
    public static int idLowerQ0 = 2131492988;
    public static int idLowerR0 = 2131492989;
    public static int idLowerS0 = 2131492990;
    public static int idLowerT0 = 2131492992;
    public static int idLowerU0 = 2131492994;
    public static int idLowerV0 = 2131492995;
    public static int idLowerW0 = 2131492996;
    public static int idLowerX0 = 2131492997;
    public static int idLowerY0 = 2131492998;
    public static int idLowerZ0 = 2131492999;
}
