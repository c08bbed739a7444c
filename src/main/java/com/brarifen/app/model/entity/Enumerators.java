/*
 * Gathers fixed codes shared across the app in nested holder classes: server status numbers,
 * client, delivery, gift card, payment, provider, document, notification and QR status kinds, plus
 * an error category enum. Some groups use boxed Long, others int or primitive long, so callers
 * must compare values of the matching type.
 */
package com.brarifen.app.model.entity;

import java.io.Serializable;

public class Enumerators implements Serializable {

    /**
     * Top-level boxed Long ids; as with the other Long constants here, compare them with equals,
     * since == on Long objects tests identity.
     */
    public static final Long TypeIdc = 52L;
    public static final Long createTypeIdc = 54L;
    public static final Long ProductLineIdc = 5L;

    //region Status Response
    public static final class StatusResponse {
        /**
         * ok, unauthorized, upgradeVersion and internalservererror use the standard HTTP status
         * numbers 200, 401, 426 and 500; updatePassword and forceUpdatePassword reuse other
         * numbers under names of their own.
         */
        public final static int ok = 200;
        public final static int updatePassword = 203;
        public final static int forceUpdatePassword = 103;        
        public final static int unauthorized= 401;
        public final static int upgradeVersion= 426;
        public final static int internalservererror= 500;
    }
    //endregion

    // Client Types
    public static final class ClientType {
        public final static Long normal               = 3L;
        public final static Long institutional        = 1L;
        public final static Long pdv                  = 2L;
        public final static Long employee            = 4L;

    }

    // Status
    public static final class Status {
        /**
         * Values are not consecutive: Success is 0, Pending 1 and Cancel 9.
         */
        public final static Long Success = 0L;
        public final static Long Cancel = 9L;
        public final static Long Pending = 1L;
    }

    // Delivery Types
    public static final class DeliveryType {
        /**
         * Listed out of numeric order: Delivery is 2 and OfficeDelivery 3.
         */
        public final static Long ScheduledDelivery = 1L;
        public final static Long OfficeDelivery = 3L;
        public final static Long Delivery = 2L;
    }

    // Gift Card Types
    public static final class GiftCardType {
        public final static Long simple = 1L;
        public final static Long rechargeable = 2L;
    }

    // Payments Types
    public static final class PaymentsType {
        public final static Long credit     = 1L;
        public final static Long cash       = 2L;
        public final static Long giftCard   = 3L;
        public final static Long creditCard = 4L;
        public final static Long qrAidisa   = 5L;
    }

    public static final Long PriceListId = 3L;

    // Provider Types
    public static final class ProviderType {
        public final static Long basic = 1L;
        public final static Long facebook = 2L;
        public final static Long google = 3L;
    }

    //Document Type
    public static final class DocumentType {
        /**
         * Primitive long, unlike the boxed Long groups above.
         */
        public final static long  ci = 522L;
        public final static long  nit = 526L;

    }

    public static final class NotificationType {
        public final static long payment = 1;
        public final static long backup = 2;
        public final static long update = 3;
        public final static long none = 4;

    }

    public static final class QRStatusResponse {
        /**
         * Codes start at 1, so a zero value matches no state.
         */
        public final static long NotExist = 1;
        public final static long PaidOut  = 2;
        public final static long Expired  = 3;
        public final static long Pending  = 4;

    }
    /**
     * Sorts a failure by where it arose: API, business logic, database, UI update, network, or
     * unknown when none fits.
     */
    public enum ErrorType {
        API_ERROR,           // Error relacionado con la API
        BUSINESS_LOGIC_ERROR, // Error relacionado con la lógica de negocio
        DATABASE_ERROR,      // Error al interactuar con la base de datos
        UI_ERROR,            // Error relacionado con la actualización de la UI
        NETWORK_ERROR,       // Error de red general
        UNKNOWN_ERROR        // Cualquier error desconocido que no se pueda clasificar
    }

}
