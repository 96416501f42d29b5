/*
 * Builds the option lists used by pickers and filters: fixed text lists, labels generated from
 * number ranges, paired min/max range pickers, and a nested region tree parsed from a JSON asset.
 * The sex and relationship-status lists are filled at construction. Every other list is filled
 * only when getAreaList(baseActivity, isBianji) runs, and the edit-profile lists (constellation,
 * ethnicity, job, housing, car) only when isBianji is true. The lateinit region lists throw if
 * read before that call. After parsing, the region tree is split into parallel lists indexed by
 * top-level and second-level position, so cascading pickers can look up children by index.
 */
package cn.beldarix.baseframe.util

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.Area
import cn.beldarix.baseframe.basebean.AreaBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class OptionData {

    /**
     * 所有的数据
     */
    lateinit var areaList1: List<Area>
    /**
     * areaList2[i] is the child list of areaList1[i].
     */
    lateinit var areaList2: List<List<Area>>
    /**
     * areaList3[i][j] is the child list of areaList1[i].child[j], so all three lists share the
     * same indices.
     */
    lateinit var areaList3: List<List<List<Area>>>
    lateinit var areaBeanList1: List<AreaBean>
    lateinit var areaBeanList2: List<List<AreaBean>>
    lateinit var areaBeanList3: List<MutableList<MutableList<AreaBean>>>
    lateinit var areaBeanList4: List<MutableList<MutableList<MutableList<AreaBean>>>>

    interface AreaListListener {
        fun areaListListener()
    }

    /**
     * Fills the range pickers and plain lists first, then reads and splits the region asset, so
     * one call prepares every list except the sex and relationship-status lists built in init.
     */
    fun getAreaList(baseActivity: BaseActivity, isBianji: Boolean = false) {
        initAgeMinMax()
        initShengaoMinMax()
        initShouruMinMax()
        initShengaoData()
        initTixingData()
        initXueliData()
        initShouruData()
        initHunyinData()
        if (isBianji) {//如果是编辑个人资料的话，就加载这些数据
            initBianjiData()
        }
        /**
         * 初始化地址
         */
        val sb = StringBuilder()
        // Lines are concatenated with no separator, which Gson accepts because line breaks between
        // JSON tokens are only whitespace; use closes the reader even if reading throws.
        baseActivity.assets.open("addr.json").bufferedReader().use {
            it.forEachLine {
                sb.append(it)
            }
        }
        // An anonymous TypeToken subclass keeps the generic List<Area> type, which erasure would
        // otherwise lose, so Gson builds Area objects and not maps.
        val type = object : TypeToken<List<Area>>() {}.type
        areaList1 = Gson().fromJson(sb.toString(), type)
        // Created as ArrayList but typed as read-only List, which is why the loop below casts
        // before adding.
        areaList2 = ArrayList()
        areaList3 = ArrayList()
        for (area in areaList1) {
            (areaList2 as ArrayList<List<Area>>).add(area.child)
            val list: MutableList<List<Area>> = ArrayList()
            // For example, if the first top-level area has 3 children, areaList3[0] ends up
            // holding 3 lists, one per child.
            for (areaa in area.child) {
                list.add(areaa.child)
            }
            (areaList3 as ArrayList<List<List<Area>>>).add(list)
        }
    }

    fun getAreaList(baseActivity: BaseActivity, areaListListener: AreaListListener) {

    }

    fun getAreaListLevelFour(baseActivity: BaseActivity, areaListListener: AreaListListener) {

    }

    fun getTagList(baseActivity: BaseActivity,areaListListener:AreaListListener){

    }
    /**
     * 编辑个人资料之类的，加载这些数据
     */
    private fun initBianjiData() {
        //初始化编辑个人资料所需要的数据
        initXingzuoData()
        initMinzuData()
        initZheyiData()
        initzhufangData()
        initCheData()
    }

    /*
    身高 选择器
     */
    val mListShengao = ArrayList<String>()
    private fun initShengaoData() {
        for (i in 100..200) {
            // Inclusive range, so 101 labels from "100cm" to "200cm".
            mListShengao.add("" + i + "cm")
        }
    }

    /*
体型 选择器
 */
    val mListTixing = ArrayList<String>()
    private fun initTixingData() {
        mListTixing.add("偏瘦")
        mListTixing.add("瘦")
        mListTixing.add("正常")
        mListTixing.add("微胖")
        mListTixing.add("胖")
    }

    /*
     性别 筛选器
     */
    val mListSex = ArrayList<String>()
    private fun initSexData() {
        mListSex.add("男")
        mListSex.add("女")
    }

    /*
    感情状态 选择器
     */
    val mListGanqing = ArrayList<String>()
    private fun initGanqingData() {
        mListGanqing.add("单身")
        mListGanqing.add("已婚")
        mListGanqing.add("保密")
    }

    /*
    收入数据 筛选器
     */
    val mListShouru = ArrayList<String>()
    private fun initShouruData() {
        // 29 labels, "2K" through "30K".
        for (i in 2..30) {
            mListShouru.add("" + i + "K")
        }
    }

    /*
    学历 选择器
     */
    val mListXueli = ArrayList<String>()
    private fun initXueliData() {
        mListXueli.add("小学")
        mListXueli.add("初中")
        mListXueli.add("高中")
        mListXueli.add("专科")
        mListXueli.add("本科")
        mListXueli.add("硕士")
        mListXueli.add("博士")
        mListXueli.add("博士后")
    }

    /*
    身高 筛选器 以拼接
     */
    val mListShengaoMin = ArrayList<String>()//最小身高 列表
    val mListShengaoMax = ArrayList<ArrayList<String>>()
    /**
     * mListShengaoMax[k] copies mListShengaoMin from index k to the end, so a second-column pick
     * can never be below the first. For example, index 0 ("100cm") offers 101 maxima, while index
     * 100 ("200cm") offers only "200cm". The loop variable item is not read; i carries the index.
     */
    private fun initShengaoMinMax() {
        for (i in 100..200) {
            mListShengaoMin.add("" + i + "cm")
        }
        var i = 0
        for (item in mListShengaoMin) {
            val list = ArrayList<String>()
            for (j in i until mListShengaoMin.size) {
                list.add(mListShengaoMin.get(j))
            }
            mListShengaoMax.add(list)
            i++
        }
    }

    /*
   收入 筛选器 以拼接
    */
    val mListShouruMin = ArrayList<String>()//最小收入 列表
    val mListShouruMax = ArrayList<ArrayList<String>>()
    /**
     * Same pairing as the height picker: mListShouruMax[0] holds all 29 labels and
     * mListShouruMax[28] holds only "30K".
     */
    private fun initShouruMinMax() {
        for (i in 2..30) {
            mListShouruMin.add("" + i + "K")
        }
        var i = 0
        for (item in mListShouruMin) {
            val list = ArrayList<String>()
            for (j in i until mListShouruMin.size) {
                list.add(mListShouruMin.get(j))
            }
            mListShouruMax.add(list)
            i++
        }
    }

    /*
   年龄 筛选器 以拼接
    */
    val mListAgeMin = ArrayList<String>()//年龄 列表
    val mListAgeMax = ArrayList<ArrayList<String>>()
    /**
     * 43 ages from 18 to 60; mListAgeMax[0] holds all 43 and mListAgeMax[42] holds only "60岁".
     */
    private fun initAgeMinMax() {
        for (i in 18..60) {
            mListAgeMin.add(i.toString() + "岁")
        }
        var i = 0
        for (item in mListAgeMin) {
            val list = ArrayList<String>()
            for (j in i until mListAgeMin.size) {
                list.add(mListAgeMin.get(j))
            }
            mListAgeMax.add(list)
            i++
        }
    }

    /*
    民族 选择器
     */
    val mListMinzu = ArrayList<String>()
    /**
     * 56 fixed entries, appended in the order they appear here.
     */
    private fun initMinzuData() {
        mListMinzu.add("汉族")
        mListMinzu.add("壮族")
        mListMinzu.add("满族")
        mListMinzu.add("回族")
        mListMinzu.add("苗族")
        mListMinzu.add("维吾尔族")
        mListMinzu.add("土家族")
        mListMinzu.add("彝族")
        mListMinzu.add("蒙古族")
        mListMinzu.add("藏族")
        mListMinzu.add("布依族")
        mListMinzu.add("侗族")
        mListMinzu.add("瑶族")
        mListMinzu.add("朝鲜族")
        mListMinzu.add("白族")
        mListMinzu.add("哈尼族")
        mListMinzu.add("哈萨克族")
        mListMinzu.add("黎族")
        mListMinzu.add("傣族")
        mListMinzu.add("畲族")
        mListMinzu.add("傈僳族")
        mListMinzu.add("仡佬族")
        mListMinzu.add("东乡族")
        mListMinzu.add("高山族")
        mListMinzu.add("拉祜族")
        mListMinzu.add("水族")
        mListMinzu.add("佤族")
        mListMinzu.add("纳西族")
        mListMinzu.add("羌族")
        mListMinzu.add("土族")
        mListMinzu.add("仫佬族")
        mListMinzu.add("锡伯族")
        mListMinzu.add("柯尔克孜族")
        mListMinzu.add("达斡尔族")
        mListMinzu.add("景颇族")
        mListMinzu.add("毛南族")
        mListMinzu.add("撒拉族")
        mListMinzu.add("塔吉克族")
        mListMinzu.add("阿昌族")
        mListMinzu.add("普米族")
        mListMinzu.add("鄂温克族")
        mListMinzu.add("怒族")
        mListMinzu.add("京族")
        mListMinzu.add("基诺族")
        mListMinzu.add("德昂族")
        mListMinzu.add("保安族")
        mListMinzu.add("俄罗斯族")
        mListMinzu.add("裕固族")
        mListMinzu.add("乌兹别克族")
        mListMinzu.add("门巴族")
        mListMinzu.add("鄂伦春族")
        mListMinzu.add("独龙族")
        mListMinzu.add("塔塔尔族")
        mListMinzu.add("赫哲族")
        mListMinzu.add("珞巴族")
        mListMinzu.add("布朗族")
    }

    /*
    住房 选择器
     */
    val mListZhufang = ArrayList<String>()
    private fun initzhufangData() {
        mListZhufang.add("无房")
        mListZhufang.add("一套房")
        mListZhufang.add("两套房")
        mListZhufang.add("三套房")
    }

    /*
    车产 选择器
     */
    val mListChe = ArrayList<String>()
    private fun initCheData() {
        mListChe.add("无车")
        mListChe.add("普通私家车")
        mListChe.add("豪车")
    }

    /*
    婚姻 选择器
     */
    val mListHunyin = ArrayList<String>()
    private fun initHunyinData() {
        mListHunyin.add("未婚")
        mListHunyin.add("离异")
    }

    /*
    职业 选择器
     */
    val mListJob = ArrayList<String>()
    /**
     * Fills mListJob; it is reached only through initBianjiData.
     */
    private fun initZheyiData() {
        mListJob.add("互联网")
        mListJob.add("厨师")
        mListJob.add("医生")
        mListJob.add("护士")
        mListJob.add("机械")
        mListJob.add("其他")
    }

    /*
星座 选择器
 */
    val mListXingzuo = ArrayList<String>()
    private fun initXingzuoData() {
        mListXingzuo.add("白羊座")
        mListXingzuo.add("金牛座")
        mListXingzuo.add("双子座")
        mListXingzuo.add("巨蟹座")
        mListXingzuo.add("狮子座")
        mListXingzuo.add("处女座")
        mListXingzuo.add("天秤座")
        mListXingzuo.add("天蝎座")
        mListXingzuo.add("射手座")
        mListXingzuo.add("摩羯座")
        mListXingzuo.add("水瓶座")
        mListXingzuo.add("双鱼座")
    }

    val mListTag=ArrayList<String>()//标签

    // 放在所有列表声明之后，保证列表已初始化
    init {
        // Property initializers and init blocks run in textual order, so these two lists are
        // filled as soon as the object is constructed, without waiting for getAreaList.
        initSexData()
        initGanqingData()
    }
}
