package com.DorviLor.Models

/**
 * One 5x8 character: colText1 to colText8 are its rows, top to bottom, each five '0'/'1' dots,
 * such as "10001".
 */
class ColsModel(
    val id: Int,
    var colText1: String,
    var colText2: String,
    var colText3: String,
    var colText4: String,
    var colText5: String,
    var colText6: String,
    var colText7: String,
    var colText8: String
)
