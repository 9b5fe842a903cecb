/*
 * The constructor turns TABLE into a character-to-pinyin map once, and getInstance builds that
 * single instance lazily under a lock. get scans the input one character at a time. It buffers
 * Latin and unknown characters in a run, flushes the run through addRun whenever the kind changes
 * or white space or a table character appears, and adds one PINYIN token for each table character.
 * For example, "李ab 王x" gives LI, "ab", WANG, "x".
 */
package com.galdalia.other.ui.contact;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Splits a name into tokens for the contact search: each Chinese character found in the table
 * below becomes a PINYIN token whose target is its pinyin in capitals (张 gives ZHANG), a run of
 * Latin letters, digits or signs becomes one LATIN token, a run of other characters one UNKNOWN
 * token. White space separates tokens and is dropped.
 * The table holds the common surnames and the characters common in given names and in how people
 * label their contacts, with one reading each (the surname reading where there are two).
 */
public class HanziToPinyin {

	/**
	 * type is one of the three constants below; target is the original run text, or the pinyin for
	 * a PINYIN token.
	 */
	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public final int type;
		public final String target;

		Token(int type, String target) {
			this.type = type;
			this.target = target;
		}
	}

	/** "PINYIN characters" pairs. */
	private static final String[] TABLE = {
			"A 阿", "AI 艾爱蔼", "AN 安岸按庵", "ANG 昂", "AO 敖奥傲", "BA 巴八霸把爸", "BAI 白百柏佰", "BAN 班斑板半", "BANG 邦帮榜",
			"BAO 包宝保鲍葆豹", "BEI 北贝蓓备", "BEN 本奔", "BI 毕碧璧必弼", "BIAN 边卞便", "BIAO 彪标", "BIN 宾彬斌滨", "BING 冰兵炳秉丙并",
			"BO 博波伯勃帛薄", "BU 步卜布", "CAI 蔡才财彩采", "CAN 灿璨", "CANG 苍仓", "CAO 曹草", "CE 策", "CEN 岑", "CHA 茶", "CHAI 柴",
			"CHANG 常昌长畅嫦", "CHAO 超朝潮晁", "CHEN 陈晨辰臣琛沉", "CHENG 程成城诚承呈橙澄丞", "CHI 池驰迟赤", "CHONG 崇冲充", "CHU 楚储初褚础",
			"CHUAN 川传船", "CHUN 春纯淳", "CI 慈词瓷", "CONG 丛聪从", "CUI 崔翠", "CUN 村存", "DA 达大", "DAI 戴代黛岱", "DAN 丹旦淡诞",
			"DANG 党当", "DAO 道刀", "DE 德得", "DENG 邓登灯", "DI 狄迪笛帝弟第地递", "DIAN 典点电殿店", "DIAO 刁", "DING 丁定鼎", "DONG 董东冬栋洞",
			"DOU 窦斗", "DU 杜都度渡笃", "DUAN 段端", "DUN 敦盾", "DUO 多朵", "E 鄂娥峨", "EN 恩", "ER 二尔儿", "FA 发法", "FAN 范樊凡帆繁梵",
			"FANG 方房芳放坊舫", "FEI 费飞菲斐霏", "FEN 芬分汾纷", "FENG 冯封丰风峰锋枫凤逢", "FU 付傅符福富甫府复芙扶夫伏服", "GAN 甘干淦", "GANG 刚钢港岗",
			"GAO 高郜皋", "GE 葛戈格歌阁鸽盖哥", "GENG 耿庚", "GONG 龚宫弓功公恭巩", "GOU 苟", "GU 顾古谷辜固鼓姑", "GUAN 关管官冠观", "GUANG 广光",
			"GUI 桂贵归瑰", "GUO 郭国果过", "HA 哈", "HAI 海亥", "HAN 韩寒涵汉翰函含晗", "HANG 杭航", "HAO 郝浩好皓豪昊灏", "HE 何贺和河荷赫鹤禾合",
			"HEI 黑", "HENG 衡恒亨", "HONG 洪红宏鸿弘虹泓", "HOU 侯厚后", "HU 胡呼虎湖护沪瑚", "HUA 华花化桦骅", "HUAI 怀淮", "HUAN 欢环桓焕幻",
			"HUANG 黄皇煌凰璜", "HUI 惠辉慧会晖徽回卉蕙", "HUO 霍火或", "JI 姬季纪吉冀计基极继佶济", "JIA 贾佳家嘉加甲夹", "JIAN 简建剑坚健俭鉴舰见",
			"JIANG 江姜蒋将疆", "JIAO 焦娇骄蛟", "JIE 杰洁捷婕介节结界姐", "JIN 金晋锦进近瑾靳津今斤", "JING 景敬静晶京婧菁经井境镜竟", "JIONG 炯",
			"JIU 九久玖酒舅", "JU 居菊鞠巨举聚俱", "JUAN 娟隽鹃卷", "JUE 觉绝珏", "JUN 军俊君骏均峻钧郡", "KAI 凯开楷恺", "KAN 阚", "KANG 康亢抗",
			"KE 柯科可克珂轲客", "KONG 孔空", "KOU 寇口", "KUAI 蒯快", "KUANG 匡况旷邝", "KUI 奎魁葵", "KUN 坤昆琨", "LAI 赖来莱", "LAN 兰蓝岚澜栏",
			"LANG 郎朗浪琅", "LAO 劳老", "LE 乐勒", "LEI 雷磊蕾类", "LENG 冷", "LI 李黎利丽立力理礼莉历励厉里", "LIAN 连莲廉炼练恋涟", "LIANG 梁良亮凉量",
			"LIAO 廖辽", "LIE 烈列", "LIN 林琳霖麟临淋蔺", "LING 凌玲灵令铃龄岭零羚", "LIU 刘柳留流琉六", "LONG 龙隆珑", "LOU 楼娄", "LU 卢鲁陆路露鹿禄芦璐",
			"LV 吕律绿旅", "LUAN 栾", "LUN 伦轮", "LUO 罗骆洛落络", "MA 马麻玛妈", "MAI 麦迈", "MAN 满曼蔓漫", "MANG 芒", "MAO 毛茂茅冒猫",
			"MEI 梅美媚玫眉妹", "MEN 门", "MENG 孟蒙梦萌猛", "MI 米宓密", "MIAO 苗妙缪淼", "MIN 闵敏民珉旻", "MING 明鸣铭名茗", "MO 莫墨默陌",
			"MOU 牟谋", "MU 穆木牧慕沐母", "NA 娜那纳", "NAI 奶", "NAN 南楠男", "NI 倪妮尼霓", "NIAN 年念", "NIE 聂", "NING 宁凝", "NIU 牛钮",
			"NONG 农浓", "OU 欧区鸥", "PAN 潘盼攀", "PANG 庞", "PEI 裴佩培沛", "PENG 彭鹏蓬朋", "PI 皮", "PIAO 朴飘", "PIN 品",
			"PING 平萍屏评", "PO 婆", "PU 蒲濮浦普", "QI 齐戚祁琪琦奇启其棋旗淇起七", "QIAN 钱倩谦乾千前", "QIANG 强蔷", "QIAO 乔桥巧", "QIN 秦琴勤钦覃沁芹亲",
			"QING 青清庆晴卿情擎", "QIONG 琼", "QIU 邱秋丘仇裘球", "QU 曲屈瞿渠", "QUAN 全权泉荃", "QUE 阙", "QUN 群", "RAN 冉然", "RAO 饶",
			"REN 任仁人", "RONG 荣容蓉融榕", "RU 如儒茹汝", "RUAN 阮", "RUI 瑞睿锐蕊芮", "RUN 润", "RUO 若", "SA 萨", "SAN 三", "SANG 桑",
			"SAO 嫂", "SEN 森", "SHA 沙莎", "SHAN 山单珊善杉姗闪", "SHANG 尚商上", "SHAO 邵少韶绍", "SHE 佘", "SHEN 沈申深神慎婶",
			"SHENG 盛生胜圣升晟笙", "SHI 史石施时师诗世士实拾仕十", "SHOU 寿守首", "SHU 舒书淑树蜀殊叔", "SHUANG 双爽", "SHUI 水", "SHUN 顺舜",
			"SHUO 硕朔", "SI 司思斯丝四", "SONG 宋松嵩颂", "SU 苏素肃粟", "SUI 隋随岁穗", "SUN 孙", "SUO 索", "TA 塔", "TAI 邰太泰台",
			"TAN 谭谈坦檀", "TANG 唐汤棠堂", "TAO 陶涛桃韬", "TENG 滕腾", "TIAN 田天甜恬", "TING 婷庭亭霆挺", "TONG 童佟彤通桐同", "TU 涂屠图土",
			"TUO 拓", "WAN 万宛婉皖湾", "WANG 王汪旺望", "WEI 魏卫韦伟维薇威蔚巍未玮", "WEN 文温闻雯稳", "WENG 翁", "WO 沃", "WU 吴武伍吾乌巫邬午舞悟五",
			"XI 席奚西希喜熙曦溪习夕锡", "XIA 夏霞侠", "XIAN 冼先贤仙鲜显娴宪", "XIANG 向项祥翔香湘相", "XIAO 萧肖小晓笑孝潇", "XIE 谢解协", "XIN 辛新欣心鑫馨信昕",
			"XING 邢星兴幸杏行", "XIONG 熊雄", "XIU 秀修", "XU 徐许胥旭栩绪", "XUAN 宣轩玄萱璇", "XUE 薛雪学", "XUN 荀寻迅勋", "YA 亚雅鸭娅",
			"YAN 严颜燕阎闫言晏艳岩妍彦研", "YANG 杨阳羊扬洋央", "YAO 姚尧瑶耀遥要", "YE 叶业野烨也爷", "YI 易伊艺仪怡毅依亿一义益逸宜翼奕姨医", "YIN 尹殷银印音因茵寅",
			"YING 应英颖莹影鹰盈樱迎瑛", "YONG 勇永雍咏泳", "YOU 游尤友有优又幽", "YU 于余俞虞鱼宇雨玉予语育钰裕瑜愉羽郁禹", "YUAN 袁元苑圆源远园原媛渊", "YUE 岳月悦越跃",
			"YUN 云运芸韵允昀", "ZANG 臧", "ZENG 曾增", "ZHA 查扎", "ZHAI 翟", "ZHAN 詹展战湛占", "ZHANG 张章彰掌", "ZHAO 赵昭照兆", "ZHE 哲浙",
			"ZHEN 甄真珍振震祯贞", "ZHENG 郑正政峥征铮", "ZHI 支智志芝之知致植至直", "ZHONG 钟仲中忠众", "ZHOU 周州舟洲", "ZHU 朱祝诸竹珠株猪主铸助",
			"ZHUANG 庄壮装", "ZHUO 卓琢", "ZI 子紫梓姿资自", "ZONG 宗综总", "ZOU 邹", "ZU 祖族", "ZUO 左佐作"
	};

	private static HanziToPinyin sInstance;

	/**
	 * put overwrites, so a character listed in two rows would keep the later row's pinyin.
	 */
	private final HashMap<Character, String> pinyinOf = new HashMap<Character, String>();

	private HanziToPinyin() {
		for (String row : TABLE) {
			// Each row is the pinyin, one space, then its characters: "CAO 曹草" maps both 曹 and 草
			// to CAO.
			int space = row.indexOf(' ');
			String pinyin = row.substring(0, space);
			for (int i = space + 1; i < row.length(); i++) {
				pinyinOf.put(row.charAt(i), pinyin);
			}
		}
	}

	/**
	 * Synchronised so that concurrent first calls build the table only once and share one
	 * instance.
	 */
	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	public ArrayList<Token> get(final String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		// Null input gives an empty list rather than an error.
		if (input == null) {
			return tokens;
		}
		StringBuilder run = new StringBuilder();
		// Starting as LATIN is harmless because addRun ignores an empty run.
		int runType = Token.LATIN;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// White space only ends the current run; it never becomes part of a token.
			if (Character.isWhitespace(c)) {
				addRun(tokens, run, runType);
			} else if (c < 256) {
				// Switching from an UNKNOWN run to Latin emits the unknown text first.
				if (runType != Token.LATIN) {
					addRun(tokens, run, runType);
				}
				runType = Token.LATIN;
				run.append(c);
			} else {
				String pinyin = pinyinOf.get(c);
				if (pinyin != null) {
					// Each table character ends any pending run and becomes its own token, so "张三"
					// gives ZHANG then SAN.
					addRun(tokens, run, runType);
					tokens.add(new Token(Token.PINYIN, pinyin));
				} else {
					// Characters that are neither Latin nor in the table collect into one UNKNOWN
					// run until the kind changes.
					if (runType != Token.UNKNOWN) {
						addRun(tokens, run, runType);
					}
					runType = Token.UNKNOWN;
					run.append(c);
				}
			}
		}
		// Emits a trailing run that no white space or kind change has ended.
		addRun(tokens, run, runType);
		return tokens;
	}

	private static void addRun(ArrayList<Token> tokens, StringBuilder run, int runType) {
		if (run.length() > 0) {
			tokens.add(new Token(runType, run.toString()));
			// Resetting the builder lets the next run reuse it.
			run.setLength(0);
		}
	}
}
