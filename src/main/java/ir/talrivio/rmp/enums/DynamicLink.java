/*
 * Lists link targets as plain constants without fields. Each target is carried only by the
 * constant's name, so renaming a constant changes what name() gives every caller that uses it.
 */
package ir.talrivio.rmp.enums;

/**
 * ShortcutServices passes chequeSaiad to CardValidator.openDynamicLink; name() returns these exact
 * lower-case spellings.
 */
public enum DynamicLink {
    fromUrl,
    sejam,
    cis,
    internetBank,
    refalPortal,
    buyInsurance,
    otpUssd,
    hambankRefahUssd,
    accountMerge,
    chequeSaiad,
    departmentForWorkAuthentication1Level,
    customerClub,
    refahMobilePwa,
    betaRefahBank,
    financialCertificate,
    authenticityGuarantee,
    smartBranchFindingSystem,
    depositInterestCalculationFacilities,
    etf,
    sahamEdalat,
    survey,
    reserve

}
