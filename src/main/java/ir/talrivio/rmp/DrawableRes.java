package ir.talrivio.rmp;

/**
 * Drawable resource id constants. Every value must equal the id generated for the same drawable in
 * the compiled resource table. Adding, removing or renaming drawables can shift those ids, so
 * these values must be regenerated with the resources. Otherwise a lookup may load a different
 * image or fail with a missing-resource error. The fields are static but not final, so any code
 * can reassign them at runtime, and every reader then sees the new value. Uppercase-suffixed and
 * plain-suffixed names are separate constants with distinct ids.
 */
public abstract class DrawableRes {
	public static int drawableCapA = 0x7F080097;
	public static int drawableCapB = 0x7F080098;
	public static int drawableCapC = 0x7F080099;
	public static int drawableCapD = 0x7F08009A;
	public static int drawableCapE = 0x7F08009B;
	public static int drawableCapF = 0x7F08009C;
	public static int drawableCapG = 0x7F0800A5;
	public static int drawableCapH = 0x7F0800A6;
	public static int drawableCapI = 0x7F0800AC;
	public static int drawableCapJ = 0x7F0800AD;
	public static int drawableCapK = 0x7F0800AE;
	public static int drawableCapL = 0x7F0800B0;
	public static int drawableCapM = 0x7F0800B6;
	public static int drawableCapN = 0x7F0800BE;
	public static int drawableCapO = 0x7F0800C8;
	public static int drawableCapP = 0x7F0800C9;
	public static int drawableCapQ = 0x7F0800CA;
	public static int drawableCapR = 0x7F0800CF;
	public static int drawableCapS = 0x7F0800D1;
	public static int drawableCapT = 0x7F0800D3;
	public static int drawableCapU = 0x7F0800E5;
	public static int drawableCapV = 0x7F0800E6;
	public static int drawableCapW = 0x7F0800F6;
	public static int drawableCapX = 0x7F0800FF;
	public static int drawableCapY = 0x7F080100;
	public static int drawableCapZ = 0x7F080102;
	public static int drawableA = 0x7F080045;
	public static int drawableA0 = 0x7F08010A;
	public static int drawableB = 0x7F08007C;
	public static int drawableB0 = 0x7F08010C;
	public static int drawableC = 0x7F08007D;
	public static int drawableC0 = 0x7F080117;
	public static int drawableD = 0x7F08007E;
	public static int drawableD0 = 0x7F08011B;
	public static int drawableE = 0x7F08007F;
	public static int drawableE0 = 0x7F080121;
	public static int drawableF = 0x7F080080;
	public static int drawableF0 = 0x7F080124;
	public static int drawableG = 0x7F080081;
	public static int drawableG0 = 0x7F080129;
	public static int drawableH = 0x7F080083;
	public static int drawableH0 = 0x7F08012B;
	public static int drawableI = 0x7F080084;
	public static int drawableI0 = 0x7F08012C;
	public static int drawableJ = 0x7F080085;
	public static int drawableJ0 = 0x7F080134;
	public static int drawableK = 0x7F080087;
	public static int drawableK0 = 0x7F080148;
	public static int drawableL = 0x7F080088;
	public static int drawableL0 = 0x7F08014C;
	public static int drawableM = 0x7F080089;
	public static int drawableM0 = 0x7F08014D;
	public static int drawableN = 0x7F08008A;
	public static int drawableN0 = 0x7F08014E;
	public static int drawableO = 0x7F08008B;
	public static int drawableO0 = 0x7F08014F;
	public static int drawableP = 0x7F08008C;
	public static int drawableP0 = 0x7F080155;
	public static int drawableQ = 0x7F08008D;
	public static int drawableQ0 = 0x7F08015C;
	public static int drawableR = 0x7F08008E;
	public static int drawableR0 = 0x7F08015F;
	public static int drawableS = 0x7F08008F;
	public static int drawableS0 = 0x7F080164;
	public static int drawableT = 0x7F080090;
	public static int drawableT0 = 0x7F08017E;
	public static int drawableU = 0x7F080091;
	public static int drawableU0 = 0x7F0801C0;
	public static int drawableV = 0x7F080092;
	public static int drawableV0 = 0x7F0801DB;
	public static int drawableW = 0x7F080093;
	public static int drawableW0 = 0x7F0801E8;
	public static int drawableX = 0x7F080094;
	public static int drawableY = 0x7F080095;
	public static int drawableZ = 0x7F080096;
}
