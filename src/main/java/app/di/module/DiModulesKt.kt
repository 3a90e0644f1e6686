package app.di.module

import app.data.repository.FeedbackRepository
import app.data.repository.MainRepository
import app.data.repository.SplashRepository
import app.data.repository.remote.FeedbackRemoteDataSource
import com.podkdk.cncjdj.oejdjjd.FeedbackViewModel
import com.podkdk.cncjdj.oejdjjd.MainViewModel
import com.podkdk.cncjdj.oejdjjd.SplashViewModel
import ub77cub77cu3090ub77cu3090.u3090ub77cub09cu3090ub77cub09cu306au3090.u306au306aub77cu306aub09cub09cu3090ub77cub77cu3090.u3090u306au306au306aub09cub09c.u306au306aub77cu306aub09cub09cu3090ub77cub77cu3090.viewModel
import ub77cub77cu3090ub77cu3090.u3090ub77cub09cu3090ub77cub09cu306au3090.u3090u3090ub77cu3090.なな라な난난ゐ라라ゐ

/**
 * Each view model takes one get() argument; the singles in singleDefinition are the only
 * definitions here besides these view models.
 */
val viewModelDefinition = なな라な난난ゐ라라ゐ {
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

val singleDefinition = なな라な난난ゐ라라ゐ {
    // FeedbackRemoteDataSource is the only definition here built with no arguments; each
    // repository below takes one get() argument.
    single { FeedbackRemoteDataSource() }
    single { FeedbackRepository(get()) }
    single { SplashRepository(get()) }
    single { MainRepository(get()) }
}

/**
 * Both definition blocks are listed so they can be passed together.
 */
val definitions = listOf(
    viewModelDefinition,
    singleDefinition
)
