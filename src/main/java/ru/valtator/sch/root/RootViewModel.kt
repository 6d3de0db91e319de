package ru.valtator.sch.root

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.net.URL
import java.util.concurrent.Executors

import org.json.JSONObject

import ru.valtator.sch.data.AppConfigData
import ru.valtator.sch.data.HostConfigData
import ru.valtator.sch.exceptions.AppVersionIsExpired
import ru.valtator.sch.exceptions.DownloadUpdateException
import ru.valtator.sch.exceptions.NetRequestException
import ru.valtator.sch.exceptions.WebException
import ru.valtator.sch.util.update.AppUpdateUtils

class RootViewModel(
    private val hostingConfig: HostConfigData,
    private val appUpdateUtils: AppUpdateUtils,
) {

    sealed class ViewState {
        object Progress : ViewState()
        data class Content(val link: String) : ViewState()
        data class Error(val ex: Throwable) : ViewState()
    }

    sealed class ViewSignal {
        object CloseApp : ViewSignal()
    }

    private val _viewState = MutableLiveData<ViewState>()
    val viewState: LiveData<ViewState> get() = _viewState

    private val _viewSignal = MutableLiveData<ViewSignal>()
    val viewSignal: LiveData<ViewSignal> get() = _viewSignal

    // фоновые запросы идут по одному
    private val executor = Executors.newSingleThreadExecutor()

    private var appConfig: AppConfigData? = null

    // история показанных ссылок, последняя - текущая
    private val history = mutableListOf<String>()

    fun create() {
        _viewState.value = ViewState.Progress
        executor.execute {
            val config = try {
                loadAppConfig()
            } catch (ex: Exception) {
                _viewState.postValue(ViewState.Error(NetRequestException()))
                return@execute
            }
            appConfig = config
            showMainPage(config)
        }
    }

    /**
     * обновление: без показанной страницы конфиг запрашивается заново
     */
    fun refresh() {
        val link = history.lastOrNull()
        if (link == null) create() else _viewState.value = ViewState.Content(link)
    }

    fun update() {
        val config = appConfig ?: return
        _viewState.value = ViewState.Progress
        executor.execute {
            try {
                appUpdateUtils.downloadUpdate(config.downloadAppUrl)
                showMainPage(config)
            } catch (ex: DownloadUpdateException) {
                _viewState.postValue(ViewState.Error(ex))
            }
        }
    }

    fun requestNewLink(url: String) {
        history.add(url)
        _viewState.value = ViewState.Content(url)
    }

    fun onWebErrorThrowed(errorCode: Int, description: String?) {
        _viewState.value = ViewState.Error(WebException(errorCode, description))
    }

    fun onBack() {
        if (history.size > 1) {
            history.removeAt(history.lastIndex)
            _viewState.value = ViewState.Content(history.last())
        } else {
            _viewSignal.value = ViewSignal.CloseApp
        }
    }

    fun destroy() {
        executor.shutdownNow()
    }

    private fun loadAppConfig(): AppConfigData {
        val json = JSONObject(URL(hostingConfig.configLink).readText())
        return AppConfigData(
            mainPage = json.getString("mainPage"),
            targetVersion = json.getString("targetVersion"),
            minVersion = json.getString("minVersion"),
            downloadAppUrl = json.getString("downloadAppUrl"),
        )
    }

    // устаревшая версия показывает экран обновления вместо главной страницы
    private fun showMainPage(config: AppConfigData) {
        try {
            appUpdateUtils.checkVersion(config)
        } catch (ex: AppVersionIsExpired) {
            _viewState.postValue(ViewState.Error(ex))
            return
        }
        history.add(config.mainPage)
        _viewState.postValue(ViewState.Content(config.mainPage))
    }
}
