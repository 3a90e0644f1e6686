/*
 * Gets an activity's view model through Koin's viewModelForClass, passing the qualifier and
 * parameters on, and reads the lazy value at once so the instance is obtained during the call.
 */
package lib.inject.android.viewmodel.ext.core

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import kotlin.reflect.KClass

/**
 * Gets an activity's view model from Koin (the definitions in app.di.module).
 */
object ViewModelHelper {
    fun <T : ViewModel> create(owner: ComponentActivity, clazz: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition?): T =
        owner.viewModelForClass(clazz, qualifier, parameters = parameters).value
}
