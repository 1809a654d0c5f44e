/*
 * Holds a device and build description as twelve nullable fields and gives it value semantics.
 * toString prints every field, equals compares them one by one, and hashCode folds the same
 * fields, so two instances with equal fields are equal and hash alike. Null fields print as null,
 * compare equal only to null, and hash as 0.
 */
package app.clientinfo

class AndroidClientInfo(
    val sdkVersion: Int?,
    val model: String?,
    val hardware: String?,
    val device: String?,
    val product: String?,
    val osBuild: String?,
    val manufacturer: String?,
    val fingerprint: String?,
    val locale: String?,
    val country: String?,
    val mccMnc: String?,
    val applicationBuild: String?
) : ClientInfo() {

    /**
     * Fields appear in declaration order as name=value pairs separated by ", "; a null field
     * prints as null, for example sdkVersion=null.
     */
    override fun toString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("AndroidClientInfo{")
        stringBuilder.append("sdkVersion=")
        stringBuilder.append(sdkVersion)
        stringBuilder.append(", model=")
        stringBuilder.append(model)
        stringBuilder.append(", hardware=")
        stringBuilder.append(hardware)
        stringBuilder.append(", device=")
        stringBuilder.append(device)
        stringBuilder.append(", product=")
        stringBuilder.append(product)
        stringBuilder.append(", osBuild=")
        stringBuilder.append(osBuild)
        stringBuilder.append(", manufacturer=")
        stringBuilder.append(manufacturer)
        stringBuilder.append(", fingerprint=")
        stringBuilder.append(fingerprint)
        stringBuilder.append(", locale=")
        stringBuilder.append(locale)
        stringBuilder.append(", country=")
        stringBuilder.append(country)
        stringBuilder.append(", mccMnc=")
        stringBuilder.append(mccMnc)
        stringBuilder.append(", applicationBuild=")
        stringBuilder.append(applicationBuild)
        stringBuilder.append("}")
        return stringBuilder.toString()
    }

    /**
     * Identity short-circuits first, and any object that is not a ClientInfo is unequal. After
     * that, fields are compared in declaration order and the method returns at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is ClientInfo) {
            return false
        }
        val clientInfoSafe: AndroidClientInfo = other as AndroidClientInfo
        // Each field check treats two nulls as equal and a null against a value as unequal, the
        // same result as Kotlin's null-safe ==.
        val sameSdkVersion = if (sdkVersion == null) {
            clientInfoSafe.sdkVersion == null
        } else {
            sdkVersion == clientInfoSafe.sdkVersion
        }
        if (!sameSdkVersion) {
            return false
        }
        val sameModel = if (model == null) {
            clientInfoSafe.model == null
        } else {
            model == clientInfoSafe.model
        }
        if (!sameModel) {
            return false
        }
        val sameHardware = if (hardware == null) {
            clientInfoSafe.hardware == null
        } else {
            hardware == clientInfoSafe.hardware
        }
        if (!sameHardware) {
            return false
        }
        val sameDevice = if (device == null) {
            clientInfoSafe.device == null
        } else {
            device == clientInfoSafe.device
        }
        if (!sameDevice) {
            return false
        }
        val sameProduct = if (product == null) {
            clientInfoSafe.product == null
        } else {
            product == clientInfoSafe.product
        }
        if (!sameProduct) {
            return false
        }
        val sameOsBuild = if (osBuild == null) {
            clientInfoSafe.osBuild == null
        } else {
            osBuild == clientInfoSafe.osBuild
        }
        if (!sameOsBuild) {
            return false
        }
        val sameManufacturer = if (manufacturer == null) {
            clientInfoSafe.manufacturer == null
        } else {
            manufacturer == clientInfoSafe.manufacturer
        }
        if (!sameManufacturer) {
            return false
        }
        val sameFingerprint = if (fingerprint == null) {
            clientInfoSafe.fingerprint == null
        } else {
            fingerprint == clientInfoSafe.fingerprint
        }
        if (!sameFingerprint) {
            return false
        }
        val sameLocale = if (locale == null) {
            clientInfoSafe.locale == null
        } else {
            locale == clientInfoSafe.locale
        }
        if (!sameLocale) {
            return false
        }
        val sameCountry = if (country == null) {
            clientInfoSafe.country == null
        } else {
            country == clientInfoSafe.country
        }
        if (!sameCountry) {
            return false
        }
        val sameMccMnc = if (mccMnc == null) {
            clientInfoSafe.mccMnc == null
        } else {
            mccMnc == clientInfoSafe.mccMnc
        }
        if (!sameMccMnc) {
            return false
        }
        val sameApplicationBuild = if (applicationBuild == null) {
            clientInfoSafe.applicationBuild == null
        } else {
            applicationBuild == clientInfoSafe.applicationBuild
        }
        return sameApplicationBuild
    }

    /**
     * A null field hashes to 0, which keeps hashing consistent with equals, since equals also
     * matches null only to null.
     */
    override fun hashCode(): Int {
        val sdkVersionHash = sdkVersion?.hashCode() ?: 0
        val modelHash = model?.hashCode() ?: 0
        val hardwareHash = hardware?.hashCode() ?: 0
        val deviceHash = device?.hashCode() ?: 0
        val productHash = product?.hashCode() ?: 0
        val osBuildHash = osBuild?.hashCode() ?: 0
        val manufacturerHash = manufacturer?.hashCode() ?: 0
        val fingerprintHash = fingerprint?.hashCode() ?: 0
        val localeHash = locale?.hashCode() ?: 0
        val countryHash = country?.hashCode() ?: 0
        val mccMncHash = mccMnc?.hashCode() ?: 0
        val applicationBuildHash = applicationBuild?.hashCode() ?: 0
        // The fold starts by xoring sdkVersion's hash with 1000003 and multiplying by 1000003.
        // Each later field is then xored in and the result multiplied by 1000003, except
        // applicationBuild, which is only xored in. Int multiplication wraps, so with sdkVersion
        // null, step1Hash is 1000003 * 1000003, which wraps to -721379959. Reordering the steps
        // changes every hash value.
        val hash = sdkVersionHash
        val step1Hash = (hash xor 1000003) * 1000003
        val step2Hash = (step1Hash xor modelHash) * 1000003
        val step3Hash = (step2Hash xor hardwareHash) * 1000003
        val step4Hash = (step3Hash xor deviceHash) * 1000003
        val step5Hash = (step4Hash xor productHash) * 1000003
        val step6Hash = (step5Hash xor osBuildHash) * 1000003
        val step7Hash = (step6Hash xor manufacturerHash) * 1000003
        val step8Hash = (step7Hash xor fingerprintHash) * 1000003
        val step9Hash = (step8Hash xor localeHash) * 1000003
        val step10Hash = (step9Hash xor countryHash) * 1000003
        val step11Hash = (step10Hash xor mccMncHash) * 1000003
        val result = step11Hash xor applicationBuildHash
        return result
    }
}
