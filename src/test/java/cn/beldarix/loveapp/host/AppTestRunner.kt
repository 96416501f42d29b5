package cn.beldarix.loveapp.host

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method
import stubserver.StubServer

/**
 * Robolectric with the stand-in REST server: the server starts once (port from `app.port`, any free one by default), the
 * app is pointed at it before its Application starts, and the server's class is shared with the tests.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("stubserver").build()

    /** A device starts the app once per process; here each test starts it again, so LeakCanary forgets its last install and EventBus
     *  the last test's screens (a new process starts with no subscribers). */
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        sandbox.robolectricClassLoader.loadClass("com.squareup.leakcanary.internal.LeakCanaryInternals").getDeclaredField("installedRefWatcher")
            .apply { isAccessible = true }.set(null, null)
        sandbox.robolectricClassLoader.loadClass("org.greenrobot.eventbus.EventBus").getDeclaredField("defaultInstance")
            .apply { isAccessible = true }.set(null, null)
        val load = sandbox.robolectricClassLoader::loadClass // and the IM listeners (the app's IMListener and the IM client's)
        load("cn.beldarix.loveapp.module.chat.IMListener").declaredFields.filter { it.type.name.startsWith("com.hyphenate") }
            .forEach { it.isAccessible = true; it.set(null, null) }
        val im = load("com.hyphenate.chat.EMClient").getMethod("getInstance").invoke(null)
        listOf(im, im.javaClass.getMethod("chatManager").invoke(im)).forEach { o ->
            o.javaClass.declaredFields.filter { it.name.endsWith("isteners") }.forEach { it.isAccessible = true; (it.get(o) as MutableList<*>).clear() } }
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    companion object {
        val port: Int by lazy {
            val server = StubServer.start(Integer.getInteger("app.port", 0))
            val port = server.address.port
            System.setProperty("app.server", "http://127.0.0.1:$port/niai/")
            System.setProperty("app.oss", "http://127.0.0.1:$port")
            port
        }
    }

    init {
        println("stand-in server on port $port")
    }
}
