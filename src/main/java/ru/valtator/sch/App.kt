/*
 * Application subclass whose onCreate only calls the superclass and adds no startup work.
 */
package ru.valtator.sch

import android.app.Application

class App : Application() {

    override fun onCreate() {
        super.onCreate()
    }
}
