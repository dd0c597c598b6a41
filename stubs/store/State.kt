// Stand-in for AndroidX DataStore's cached-data states (Kotlin: UnInitialized is an object and `when` needs the sealed class).
package store

sealed class State(val version: Int)

object UnInitialized : State(Int.MAX_VALUE)

class Data(val value: Any?, version: Int) : State(version)

class ReadException(val readException: Throwable, version: Int) : State(version)

class Final(val finalException: Throwable) : State(Int.MAX_VALUE)
