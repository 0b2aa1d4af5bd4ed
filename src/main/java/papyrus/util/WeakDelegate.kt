package papyrus.util

import java.lang.ref.WeakReference
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

open class WeakDelegate {
    companion object {

        /**
         * When T is an interface the proxy implements T itself; otherwise only interfaces
         * implemented directly by T's class are proxied, so the result must be used through those
         * interfaces.
         */
        inline fun <reified T : Any> of(t: T): T {

            // The proxy holds the target weakly, so it never keeps the target alive.
            val reference = WeakReference(t)

            @Suppress("UNCHECKED_CAST")
            val proxy = Proxy.newProxyInstance(T::class.java.classLoader,
                    if (T::class.java.isInterface) arrayOf<Class<*>>(T::class.java) else T::class.java.interfaces,
                    object : InvocationHandler {
                        override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any? {
                            return reference.get()?.let {
                                // With a null args array, the call is made with no arguments.
                                method.invoke(it, *(args?.clone() ?: emptyArray<Any>()))
                            } ?: run {
                                // Target was collected: answer with a neutral value for the return type.
                                val returnType = method.returnType
                                // Primitive returns cannot be null, so false or zero stands in.
                                // Zero is an Int here, so non-int primitive returns will fail to
                                // convert.
                                return@run if (!returnType.isPrimitive) {
                                    null
                                } else if (returnType == Boolean::class.javaPrimitiveType) {
                                    false
                                } else {
                                    0
                                }
                            }
                        }
                    })

            return proxy as T
        }

        /**
         * Every method on the returned proxy returns null, so primitive-returning methods will
         * fail to convert.
         */
        fun <T> dummy(clazz: Class<T>): T {

            @Suppress("UNCHECKED_CAST")
            val proxy = Proxy.newProxyInstance(clazz.classLoader, arrayOf(clazz),
                    { _, _, _ ->
                        null
                    })

            return proxy as T
        }
    }
}
