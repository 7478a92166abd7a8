package com.cytelix.piaoquanvideoplus.common

/** What a generic click/view report is about: the object (button, page, window) and the kind of action. */
data class BizTypeAndObjectType(
    val objectType: String? = null,
    val businessType: String? = null,
    val eventId: String? = null
)

// Some screens name the same two values biztype/objectype or biz_type/object_type.
fun BizTypeAndObjectType(biztype: String, objectype: String) = BizTypeAndObjectType(objectType = biztype, businessType = objectype)

/**
 * JvmName keeps this overload's JVM signature apart from the one above. Both take two Strings once
 * nullability is erased.
 */
@JvmName("bizTypeAndObjectTypeOf")
fun BizTypeAndObjectType(biz_type: String?, object_type: String) = BizTypeAndObjectType(objectType = biz_type, businessType = object_type)
