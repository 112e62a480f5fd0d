// Stand-in for Firebase's base exceptions (Google's servers can't be reached here): the types the
// code checks for; the other stand-ins throw them.
package com.google.firebase

open class FirebaseException(message: String) : Exception(message)

class FirebaseNetworkException(message: String) : FirebaseException(message)

class FirebaseTooManyRequestsException(message: String) : FirebaseException(message)
