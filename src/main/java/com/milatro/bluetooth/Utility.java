/*
 * Turns a raw identity-card record into an IDCardInfo by decoding the bytes as UTF-16LE text and
 * cutting fixed character ranges out of it. The byte at offset 248 chooses the layout:
 * permanent-residence card, travel permit, or resident ID card. Lookup tables turn numeric or
 * three-letter codes into Chinese labels: ethnic group, nationality and finger position. The class
 * also wraps IDCReaderSDK photo unpacking behind one status code, and shows a toast from any
 * thread.
 */
package com.milatro.bluetooth;

import android.app.Activity;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

/**
 * All members are static, so callers use the class directly without creating an instance; the only
 * shared data are the constant tables.
 */
public class Utility {
	private static final String TAG = Utility.class.getSimpleName();
	/**
	 * 解析二代证个人信息
	 */
	public static void PersonInfoUtoG(byte[] cCardData, IDCardInfo ici)
			throws Exception {
		byte[] newmsg = new byte[cCardData.length + 2];

		newmsg[0] = (byte) 0xFF;
		newmsg[1] = (byte) 0xFE;
		for (int i = 0; i < cCardData.length; i++) {
			newmsg[i + 2] = cCardData[i];
		}
		// In UTF-16LE each character takes two bytes, so character index n starts at byte 2n;
		// every substring range below counts characters, not bytes.
		String text = (new String(cCardData, "UTF-16LE"));

		// Byte 248 is the low byte of character 124, just past the resident layout's 110
		// characters, and it holds the card-type letter; for example 'J' sends the whole buffer to
		// the travel-permit parser and records "J" as the type.
		if (cCardData[248] == 'I'){
            ici.setcertType("I");
            PersonInfoUtoGForeigners(cCardData,ici);
        }
        else if (cCardData[248] == 'J'){
            ici.setcertType("J");
            PersonInfoUtoGHK(cCardData,ici);
        }
		else {
            ici.setcertType(" ");
            // Resident layout: name 0–15, sex 15, ethnic code 16–18, birth date 18–26, address
            // 26–61, ID number 61–79, issuing office 79–94, validity dates 94–110; NUL padding is
            // stripped before trimming.
            String Name = text.substring(0, 15).replace("\0", "").trim();
            ici.setPeopleName(Name);//姓名

            String Sex = text.substring(15, 16).replace("\0", "").trim();
            // Only "1" maps to 男; any other value, including an empty field, becomes 女.
            Sex = (Sex.equals("1") ? "男" : "女");
            ici.setSex(Sex);//性别

            String people = text.substring(16, 18).replace("\0", "").trim();
            // The two-digit code is 1-based while the table is 0-based, e.g. "01" gives index 0,
            // 汉, and "02" gives 蒙古; a code outside 1–59 throws ArrayIndexOutOfBoundsException and
            // a non-numeric one throws NumberFormatException, both leaving the method.
            people = nation[Integer.parseInt(people) - 1];
            ici.setPeople(people);//民族

            int birthYeah = Integer.parseInt(text.substring(18, 22)
                    .replace("\0", "").trim());
            int birthMonth = Integer.parseInt(text.substring(22, 24)
                    .replace("\0", "").trim());
            int birthDay = Integer.parseInt(text.substring(24, 26).replace("\0", "")
                    .trim());
            Calendar cl = Calendar.getInstance();
            // clear() resets the time-of-day fields so the resulting Date is midnight of the birth
            // day rather than carrying the current time.
            cl.clear();
            // Calendar months count from zero, so a stored "05" becomes 4, May.
            cl.set(birthYeah, birthMonth - 1, birthDay);
            Date BirthDay = cl.getTime();
            ici.setBirthDay(BirthDay);//出生日期

            String addr = text.substring(26, 61).replace("\0", "").trim();
            ici.setAddr(addr);//地址

            String id = text.substring(61, 79).replace("\0", "").trim();
            ici.setIDCard(id);//身份证号码

            String dep = text.substring(79, 94).replace("\0", "").trim();
            ici.setDepartment(dep);//签发机关

            String sDateYeah = text.substring(94, 98).replace("\0", "").trim();
            String sDateMonth = text.substring(98, 100).replace("\0", "").trim();
            String sDateDay = text.substring(100, 102).replace("\0", "").trim();
            // The start date keeps the card's digits and joins them with dots, e.g. 2015, 03, 01
            // gives "2015.03.01".
            String StrartDate = String.format("%s.%s.%s", sDateYeah, sDateMonth,
                    sDateDay);
            ici.setStrartDate(StrartDate);//有效起始日期

            String eDateYeah = text.substring(102, 106).replace("\0", "").trim();
            String eDateMonth = text.substring(106, 108).replace("\0", "").trim();
            String eDateDay = text.substring(108, 110).replace("\0", "").trim();
            String EndDate = String.format("%s.%s.%s", eDateYeah, eDateMonth,
                    eDateDay);
            ici.setEndDate(EndDate);//有效终止日期
        }
	}

	/**
	 * 解析港澳通行证个人信息
	 */
	protected static void PersonInfoUtoGHK(byte[] cCardData, IDCardInfo ici)
			throws Exception {
		// Uses the same character offsets as the resident layout for name, sex, birth date,
		// address, number, office and dates, but reads no ethnic code at 16–18 and adds two more
		// fields after character 110.
		String text = (new String(cCardData, "UTF-16LE"));

		String Name = text.substring(0, 15).replace("\0", "").trim();
		ici.setPeopleName(Name);//姓名

		String Sex = text.substring(15, 16).replace("\0", "").trim();
		Sex = (Sex.equals("1") ? "男" : "女");
		ici.setSex(Sex);//性别

		int birthYeah = Integer.parseInt(text.substring(18, 22).replace("\0", "")
				.trim());
		int birthMonth = Integer.parseInt(text.substring(22, 24).replace("\0", "")
				.trim());
		int birthDay = Integer
				.parseInt(text.substring(24, 26).replace("\0", "").trim());
		Calendar cl = Calendar.getInstance();
		cl.clear();
		cl.set(birthYeah, birthMonth - 1, birthDay);
		Date BirthDay = cl.getTime();
		ici.setBirthDay(BirthDay);//出生日期

		String addr = text.substring(26, 61).replace("\0", "").trim();
		ici.setAddr(addr);//地址

		String id = text.substring(61, 79).replace("\0", "").trim();
		ici.setIDCard(id);//身份证号码

		String dep = text.substring(79, 94).replace("\0", "").trim();
		ici.setDepartment(dep);//签发机关

		String sDateYeah = text.substring(94, 98).replace("\0", "").trim();
		String sDateMonth = text.substring(98, 100).replace("\0", "").trim();
		String sDateDay = text.substring(100, 102).replace("\0", "").trim();
		String StrartDate = String.format("%s.%s.%s", sDateYeah, sDateMonth,
				sDateDay);
		ici.setStrartDate(StrartDate);//有效起始日期

		String eDateYeah = text.substring(102, 106).replace("\0", "").trim();
		String eDateMonth = text.substring(106, 108).replace("\0", "").trim();
		String eDateDay = text.substring(108, 110).replace("\0", "").trim();
		String EndDate = String.format("%s.%s.%s", eDateYeah, eDateMonth,
				eDateDay);
		ici.setEndDate(EndDate);//有效终止日期

		// Characters 110–119 hold the permit check code and 119–121 the issue count, both stored
		// as raw text.
		String PassCheckID = text.substring(110, 119).replace("\0", "").trim();
		ici.setPassCheckID(PassCheckID);//通行证检测码

		String issuesNum = text.substring(119, 121).replace("\0", "").trim();
		ici.setissuesNum(issuesNum);// 签发次数
	}

	/**
	 * 解析外国人永久居留证个人信息
	 */
	protected static void PersonInfoUtoGForeigners(byte[] cCardData, IDCardInfo ici)
			throws Exception {
		String Sex;
		String text = (new String(cCardData, "UTF-16LE"));

		// Here the name field is 60 characters wide, so every later field starts further along
		// than in the resident layout.
		String Name = text.substring(0, 60).replace("", "").trim();
		ici.setPeopleName(Name);//英文姓名

		Sex = text.substring(60, 61).replace("", "").trim();
		// The single sex character must be a digit; anything else throws NumberFormatException out
		// of this method and out of PersonInfoUtoG.
		int sexval = Integer.parseInt(Sex);
		switch (sexval)
		{
			case 0: Sex = "未知";// 未知

				break;
			case 1:Sex = "男"; //男
				break;
			case 2:Sex = "女";// 女
				break;
			case 9:Sex = "未说明";// 未说明
				break;
			// Codes other than 0, 1, 2 and 9 get 不详 rather than failing.
			default:Sex = "不详";
				break;
		}
		ici.setSex(Sex);//性别

		String idcard = text.substring(61, 76).replace("", "").trim();
		ici.setIDCard(idcard);//证件号码

		String NationCode = text.substring(76, 79).replace("", "").trim();
		// The three-letter nationality code at 76–79 is replaced by its Chinese name; an unlisted
		// code stores an empty string.
		ici.setstrNationCode(getNationCodes(NationCode));//国籍

		String ChineseName = text.substring(79, 94).replace("", "").trim();
		ici.setstrChineseName(ChineseName);//中文姓名

		// Unlike the other layouts, the validity dates are stored as their raw eight characters,
		// with no dot separators.
		String EffDate = text.substring(94, 102).replace("", "").trim();
		ici.setStrartDate(EffDate);//证件有效起始日期

		String ExpDate = text.substring(102, 110).replace("", "").trim();
		ici.setEndDate(ExpDate);//证件有效终止日期

		// In this layout the birth date sits at 110–118, after the validity dates, and goes
		// through the same zero-based month handling as the other parsers.
		int birthYeah = Integer.parseInt(text.substring(110, 114)
				.replace("\0", "").trim());
		int birthMonth = Integer.parseInt(text.substring(114, 116)
				.replace("\0", "").trim());
		int birthDay = Integer.parseInt(text.substring(116, 118).replace("\0", "")
				.trim());
		Calendar cl = Calendar.getInstance();
		cl.clear();
		cl.set(birthYeah, birthMonth - 1, birthDay);
		Date BirthDay = cl.getTime();
		ici.setBirthDay(BirthDay);//出生日期

		// Characters 118–120 hold the card version and 120–124 the issuing-office code, both
		// stored unchanged.
		String CertVer = text.substring(118, 120).replace("", "").trim();
		ici.setstrCertVer(CertVer);//证件版本号

		String cerorg = text.substring(120, 124).replace("", "").trim();
		ici.setDepartment(cerorg);//签发机关

	}

	/**
	 * Compares the code against each listed three-letter code in turn and returns the matching
	 * Chinese name; the match is exact and case-sensitive, so "chn" does not match "CHN".
	 */
	private static String getNationCodes(String nationCode) {
		String strRet = "";

		if (nationCode.equals("AFG")) //阿富汗
		{
			strRet = "阿富汗";
		}
		else if (nationCode.equals("ALB")) //阿尔巴尼亚
		{
			strRet = "阿尔巴尼亚";

		}
		else if (nationCode.equals("DZA")) //阿尔及利亚
		{
			strRet = "阿尔及利亚";
		}
		else if (nationCode.equals("ASM")) //美属萨摩亚
		{
			strRet = "美属萨摩亚";
		}
		else if (nationCode.equals("AND")) //安道尔
		{
			strRet = "安道尔";
		}
		else if (nationCode.equals("AGO")) //安哥拉
		{
			strRet = "安哥拉";
		}
		else if (nationCode.equals("AIA")) //安圭拉
		{
			strRet = "安圭拉";
		}
		else if (nationCode.equals("ATA")) //南极洲
		{
			strRet = "南极洲";
		}
		else if (nationCode.equals("ATG")) //安提瓜和巴布达
		{
			strRet = "安提瓜和巴布达";
		}
		else if (nationCode.equals("ARG")) //阿根廷
		{
			strRet = "阿根廷";
		}
		else if (nationCode.equals("ARM")) //亚美尼亚
		{
			strRet = "亚美尼亚";
		}
		else if (nationCode.equals("ABW")) //阿鲁巴
		{
			strRet = "阿鲁巴";
		}
		else if (nationCode.equals("AUS")) //澳大利亚
		{
			strRet = "澳大利亚";
		}
		else if (nationCode.equals("AUT")) //奥地利
		{
			strRet = "奥地利";
		}
		else if (nationCode.equals("AZE")) //阿塞拜疆
		{
			strRet = "阿塞拜疆";
		}
		else if (nationCode.equals("BHS")) //巴哈马
		{
			strRet = "巴哈马";
		}
		else if (nationCode.equals("BHR")) //巴林
		{
			strRet = "巴林";
		}
		else if (nationCode.equals("BGD")) //孟加拉国
		{
			strRet = "孟加拉国";
		}
		else if (nationCode.equals("BRB")) //巴巴多斯
		{
			strRet = "巴巴多斯";
		}
		else if (nationCode.equals("BLR")) //白俄罗斯
		{
			strRet = "白俄罗斯";
		}
		else if (nationCode.equals("BEL")) //比利时
		{
			strRet = "比利时";
		}
		else if (nationCode.equals("BLZ")) //伯利兹
		{
			strRet = "伯利兹";
		}
		else if (nationCode.equals("BEN")) //贝宁
		{
			strRet = "贝宁";
		}
		else if (nationCode.equals("BMU")) //百慕大
		{
			strRet = "百慕大";
		}
		else if (nationCode.equals("BTN")) //不丹
		{
			strRet = "不丹";
		}
		else if (nationCode.equals("BOL")) //玻利维亚
		{
			strRet = "玻利维亚";
		}
		else if (nationCode.equals("BIH")) //波黑
		{
			strRet = "波黑";
		}
		else if (nationCode.equals("BWA")) //博茨瓦纳
		{
			strRet = "博茨瓦纳";
		}
		else if (nationCode.equals("BVT")) //布维岛
		{
			strRet = "布维岛";
		}
		else if (nationCode.equals("BRA")) //巴西
		{
			strRet = "巴西";
		}
		else if (nationCode.equals("IOT")) //英属印度洋领土
		{
			strRet = "英属印度洋领土";
		}
		else if (nationCode.equals("BRN")) //文莱
		{
			strRet = "文莱";
		}
		else if (nationCode.equals("BGR")) //保加利亚
		{
			strRet = "保加利亚";
		}
		else if (nationCode.equals("BFA")) //布基纳法索
		{
			strRet = "布基纳法索";
		}
		else if (nationCode.equals("BDI")) //布隆迪
		{
			strRet = "布隆迪";
		}
		else if (nationCode.equals("KHM")) //柬埔寨
		{
			strRet = "柬埔寨";
		}
		else if (nationCode.equals("CMR")) //喀麦隆
		{
			strRet = "喀麦隆";
		}
		else if (nationCode.equals("CAN")) //加拿大
		{
			strRet = "加拿大";
		}
		else if (nationCode.equals("CPV")) //佛得角
		{
			strRet = "佛得角";
		}
		else if (nationCode.equals("CYM")) //开曼群岛
		{
			strRet = "开曼群岛";
		}
		else if (nationCode.equals("CAF")) //中非
		{
			strRet = "中非";
		}
		else if (nationCode.equals("TCD")) //乍得
		{
			strRet = "乍得";
		}
		else if (nationCode.equals("CHL")) //智利
		{
			strRet = "智利";
		}
		else if (nationCode.equals("CHN")) //中国
		{
			strRet = "中国";
		}
		else if (nationCode.equals("HKG")) //香港
		{
			strRet = "香港";
		}
		else if (nationCode.equals("MAC")) //澳门
		{
			strRet = "澳门";
		}
		else if (nationCode.equals("TWN")) //台湾
		{
			strRet = "台湾";
		}
		else if (nationCode.equals("CSR")) //圣诞岛
		{
			strRet = "圣诞岛";
		}
		else if (nationCode.equals("CCK")) //科科斯(基林)群岛
		{
			strRet = "科科斯(基林)群岛";
		}
		else if (nationCode.equals("COL")) //哥伦比亚
		{
			strRet = "哥伦比亚";
		}
		else if (nationCode.equals("COM")) //科摩罗
		{
			strRet = "科摩罗";
		}
		else if (nationCode.equals("COG")) //刚果（布）
		{
			strRet = "刚果（布）";
		}
		else if (nationCode.equals("COD")) //刚果（金）
		{
			strRet = "刚果（金）";
		}
		else if (nationCode.equals("COK")) //库克群岛
		{
			strRet = "库克群岛";
		}
		else if (nationCode.equals("CRI")) //哥斯达黎加
		{
			strRet = "哥斯达黎加";
		}
		else if (nationCode.equals("CIV")) //科特迪瓦
		{
			strRet = "科特迪瓦";
		}
		else if (nationCode.equals("HRV")) //克罗地亚
		{
			strRet = "克罗地亚";
		}
		else if (nationCode.equals("CUB")) //古巴
		{
			strRet = "古巴";
		}
		else if (nationCode.equals("CYP")) //塞浦路斯
		{
			strRet = "塞浦路斯";
		}
		else if (nationCode.equals("CZE")) //捷克
		{
			strRet = "捷克";

		}
		else if (nationCode.equals("DNK")) //丹麦
		{
			strRet = "丹麦";
		}
		else if (nationCode.equals("DJI")) //吉布提
		{
			strRet = "吉布提";
		}
		else if (nationCode.equals("DMA")) //多米尼克
		{
			strRet = "多米尼克";
		}
		else if (nationCode.equals("DOM")) //多米尼加共和国
		{
			strRet = "多米尼加共和国";
		}
		else if (nationCode.equals("TMP")) //东帝汶
		{
			strRet = "东帝汶";
		}
		else if (nationCode.equals("ECU")) //厄瓜多尔
		{
			strRet = "厄瓜多尔";
		}
		else if (nationCode.equals("EGY")) //埃及
		{
			strRet = "埃及";
		}
		else if (nationCode.equals("SLV")) //萨尔瓦多
		{
			strRet = "萨尔瓦多";
		}
		else if (nationCode.equals("GNQ")) //赤道几内亚
		{
			strRet = "赤道几内亚";
		}
		else if (nationCode.equals("ERI")) //厄立特里亚
		{
			strRet = "厄立特里亚";
		}
		else if (nationCode.equals("EST")) //爱沙尼亚
		{
			strRet = "爱沙尼亚";
		}
		else if (nationCode.equals("ETH")) //埃塞俄比亚
		{
			strRet = "埃塞俄比亚";
		}
		else if (nationCode.equals("FLK")) //福克兰群岛(马尔维纳斯)
		{
			strRet = "福克兰群岛(马尔维纳斯)";
		}
		else if (nationCode.equals("FRO")) //法罗群岛
		{
			strRet = "法罗群岛";
		}
		else if (nationCode.equals("FJI")) //斐济
		{
			strRet = "斐济";
		}
		else if (nationCode.equals("FIN")) //芬兰
		{
			strRet = "芬兰";
		}
		else if (nationCode.equals("FRA")) //法国
		{
			strRet = "法国";
		}
		else if (nationCode.equals("GUF")) //法属圭亚那
		{
			strRet = "法属圭亚那";
		}
		else if (nationCode.equals("PYF")) //法属波利尼西亚
		{
			strRet = "法属波利尼西亚";
		}
		else if (nationCode.equals("ATF")) //法属南部领土
		{
			strRet = "法属南部领土";

		}
		else if (nationCode.equals("GAB")) //加蓬
		{
			strRet = "加蓬";
		}
		else if (nationCode.equals("GMB")) //冈比亚
		{
			strRet = "冈比亚";
		}
		else if (nationCode.equals("GEO")) //格鲁吉亚
		{
			strRet = "格鲁吉亚";
		}
		else if (nationCode.equals("DEU")) //德国
		{
			strRet = "德国";
		}
		else if (nationCode.equals("GHA")) //加纳
		{
			strRet = "加纳";
		}
		else if (nationCode.equals("GIB")) //直布罗陀
		{
			strRet = "直布罗陀";
		}
		else if (nationCode.equals("GRC")) //希腊
		{
			strRet = "希腊";
		}
		else if (nationCode.equals("GRL")) //格陵兰
		{
			strRet = "格陵兰";
		}
		else if (nationCode.equals("GRD")) //格林纳达
		{
			strRet = "格林纳达";
		}
		else if (nationCode.equals("GLP")) //瓜德罗普
		{
			strRet = "瓜德罗普";
		}
		else if (nationCode.equals("GUM")) //关岛
		{
			strRet = "关岛";
		}
		else if (nationCode.equals("GTM")) //危地马拉
		{
			strRet = "危地马拉";
		}
		else if (nationCode.equals("GIN")) //几内亚
		{
			strRet = "几内亚";
		}
		else if (nationCode.equals("GNB")) //几内亚比绍
		{
			strRet = "几内亚比绍";
		}

		// When no branch matched, strRet still holds the empty string it started with.
		return strRet;
	}

	/**
	 * 解析二代证民族
	 */
	final static String nation[] = { "汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝",
			"壮", "布依", "朝鲜", "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克",
			"傣", "黎", "傈僳", "佤", "畲", "高山", "拉祜", "水", "东乡", "纳西", "景颇",
			"柯尔克孜", "土", "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯",
			"阿昌", "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂", "保安",
			"裕固", "京", "塔塔尔", "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺", "穿青衣",
			"其他", "外国血统中国籍人士" };

	/**
	 * 模块初始化并解包照片数据
	 * @param filepath 授权文件路径
	 * @return    返回0成功，返回-1初始化错误，返回-2解包错误，返回-3异常
	 */
	public static int PersonInfoPic(String filepath, byte[] wltdata,
			byte[] byLicData) throws Exception {
		// jTmp stays -3 unless both steps succeed; if either SDK call throws, the catch leaves it
		// unchanged and -3 is returned.
		int jTmp = -3;
		try {
			// Init must return 0 before unpacking; any other value ends the method with -1 without
			// calling unpack.
			int jRet1 = IDCReaderSDK.getInstance().Init(filepath);

			if (jRet1 != 0 ) {
				return -1;
			}

			// unpack signals success with 1, unlike Init's 0; any other result gives -2.
			int ret2 = IDCReaderSDK.getInstance().unpack(wltdata);

			if (ret2 != 1) {
				return -2;
			}

			jTmp = 0;
		} catch (Exception ex) {

		}

		// byLicData is not read here; only filepath and wltdata reach the SDK.
		return jTmp;
	}

	/**
	 * 显示Toast消息
	 */
	public static void showToast(final Activity ctx, final String message) {
		// Toast must be shown from the UI thread; the check compares the current thread's name to
		// "main", and any other name takes the posting path.
		if (Thread.currentThread().getName().equals("main")) {
			Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
		} else {
			// From a background thread, the toast is queued onto the activity's UI thread, so it
			// appears later and this method returns at once.
			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Converts a numeric finger-position code into a Chinese label.
	 */
	public static String GetFPcode(int FPcode)
	{
		String strRet;
		// Codes 11–15 are right-hand fingers from thumb to little finger and 16–20 the same on the
		// left hand; 97–99 mark an uncertain position on the right, the left or either hand.
		switch (FPcode)
		{
			case 11: strRet = "右手拇指";break;

			case 12: strRet = "右手食指";break;
			case 13: strRet = "右手中指";break;
			case 14: strRet = "右手环指";break;
			case 15: strRet = "右手小指";break;

			case 16: strRet = "左手拇指";break;
			case 17: strRet = "左手食指";break;
			case 18: strRet = "左手中指";break;
			case 19: strRet = "左手环指";break;
			case 20: strRet = "左手小指";break;

			case 97: strRet = "右手不确定指位"; break;
			case 98: strRet = "左手不确定指位"; break;
			case 99: strRet = "其他不确定指位"; break;
			// Any other code, including 0 or negative values, returns 未知 instead of throwing.
			default:strRet = "未知";
				break;
		}
		return strRet;
	}

}
