/*
 * Finds every generated Binding class in this test's package on the class path and inflates each
 * through its static inflate(LayoutInflater), using a themed activity's inflater. It then checks
 * that the root has the type getRoot declares. Failures are gathered rather than thrown, so one
 * run reports all of them.
 */
package net.obvolio.familyquest.databinding

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import net.obvolio.familyquest.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {
    @Test
    fun everyBindingInflatesItsLayoutAndBindsItsViews() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_FamilyQuest)
        val inflater = controller.create().get().layoutInflater
        val pkg = javaClass.`package`!!.name
        // Reads the package's class-path directories as files; distinct drops a class found in
        // more than one of them.
        val names = javaClass.classLoader!!.getResources(pkg.replace('.', '/')).toList()
            .flatMap { File(it.toURI()).list()!!.toList() }
            .filter { it.endsWith("Binding.class") }.distinct().map { "$pkg.${it.removeSuffix(".class")}" }
        // Keeps an empty scan from passing with no failures.
        assertTrue(names.size > 1)
        val failures = names.mapNotNull { name ->
            val type = Class.forName(name)
            runCatching {
                val binding = type.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
                assertTrue(type.getMethod("getRoot").returnType.isInstance(binding.root))
            }.exceptionOrNull()?.let { "$name: ${it.cause ?: it}" }
        }
        assertEquals("", failures.joinToString("\n"))
    }
}
