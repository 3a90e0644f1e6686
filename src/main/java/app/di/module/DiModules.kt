/*
 * Declares Koin dependency definitions: view models are built through viewModel with one
 * constructor argument that get() resolves by type, while the data source and repositories are
 * single shared instances. Both modules are gathered into one list.
 */
package app.di.module

import app.data.repository.FeedbackRepository
import app.data.repository.MainRepository
import app.data.repository.SplashRepository
import app.data.repository.remote.FeedbackRemoteDataSource
import com.podkdk.cncjdj.oejdjjd.FeedbackViewModel
import com.podkdk.cncjdj.oejdjjd.MainViewModel
import com.podkdk.cncjdj.oejdjjd.SplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelDefinition = module {
    viewModel {
        FeedbackViewModel(
            get()
        )
    }
    viewModel {
        SplashViewModel(
            get()
        )
    }
    viewModel {
        MainViewModel(
            get()
        )
    }
}

val singleDefinition = module {
    // Takes no arguments, so it needs no other definition to be built.
    single { FeedbackRemoteDataSource() }
    single { FeedbackRepository(get()) }
    single { SplashRepository(get()) }
    single { MainRepository(get()) }
}

val definitions = listOf(
    viewModelDefinition,
    singleDefinition
)
