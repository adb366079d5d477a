/*
 * Holds the table of pinned public-key hashes that Config.createSecureOkHttpClient feeds into an
 * OkHttp CertificatePinner, as one Certificate entry per hostname. Each entry pairs an exact
 * hostname with a set of base64 SHA-256 hashes, each prefixed "sha256/" as
 * CertificatePinner.Builder.add expects. A connection to a listed host is accepted when at least
 * one of that host's hashes matches a key in the server's certificate chain. Hosts that are not
 * listed are not pinned at all, and since no pattern uses a wildcard, subdomains of a listed host
 * are not covered either.
 */
package group.flowbird.mpp.utils.pinning.config

/**
 * The list is read only when a secure client is built, so changes to it later affect only clients
 * created afterwards; the list is a mutable ArrayList and Certificate.url is a var. Several
 * entries reuse the same three hashes, and a hostname may appear in more than one entry. OkHttp
 * gathers every pin whose pattern matches the hostname, so a host's accepted set is the union of
 * all its entries. When a server key changes, its new hash must be present here before the old one
 * is removed. Otherwise calls to that host fail with SSLPeerUnverifiedException.
 */
internal object Pinning {
    // Pinned SHA-256 public key hashes per host

    val certificates = arrayListOf(
        Certificate(
            "ogone.test.v-psp.com",
            setOf(
                "sha256/jnKBSyo/IND7W8YqASW6ZTKMIPP2szmAenm3jfxphUk=",
                "sha256/IQBnNBEiFuhj+8x6X8XLgh01V9Ic5/V3IRQLNFFc7v4=",
                "sha256/du6FkDdMcVQ3u8prumAo6t3i3G27uMP2EOhR8R0at/U=",
            )
        ),
        Certificate(
            "secure.ogone.com",
            setOf(
                "sha256/K87oWBWM9UZfyddvDfoxL+8lpNyoUB2ptGtn0fv6G2Q=",
                "sha256/yL2UF5tS0n7tKC9JHuH8lJnP+W2MZYVF9VQGJV+kGxo=",
                "sha256/VYZwGiJkq3NNo1YRI2RGiSTI1mqTWG8zDcRf1/KAN6I=",
            )
        ),
        Certificate(
            "secure2.ogone.com",
            setOf(
                "sha256/EAiN3ft1I8Nj3ZSVAKcWIKGjVJOzemYnr8OB/pzYtRQ=",
                "sha256/VYZwGiJkq3NNo1YRI2RGiSTI1mqTWG8zDcRf1/KAN6I=",
            )
        ),
        Certificate(
            "test.ctpe.net",
            setOf(
                "sha256/xX7Ib/BqHYGZskCb5TsqgrEuFDkQcrSQzqYwzu2Pk3o=",
                "sha256/EgNpQklEUNXn9Nl6RoIOC532j1g5+EFw0ZpLxxJq9Ms=",
                "sha256/grX4Ta9HpZx6tSHkmCrvpApTQGo67CYDnvprLg5yRME=",
            )
        ),
        Certificate(
            "ctpe.net",
            setOf(
                "sha256/xX7Ib/BqHYGZskCb5TsqgrEuFDkQcrSQzqYwzu2Pk3o=",
                "sha256/EgNpQklEUNXn9Nl6RoIOC532j1g5+EFw0ZpLxxJq9Ms=",
                "sha256/grX4Ta9HpZx6tSHkmCrvpApTQGo67CYDnvprLg5yRME=",
            )
        ),
        Certificate(
            "testsecureacceptance.cybersource.com",
            setOf(
                "sha256/kgrvCEV15UWFozOjO21JvTGetLu+Uf3NBvi7+HBORx0=",
                "sha256/du6FkDdMcVQ3u8prumAo6t3i3G27uMP2EOhR8R0at/U=",
                "sha256/VYZwGiJkq3NNo1YRI2RGiSTI1mqTWG8zDcRf1/KAN6I=",
                "sha256/yL2UF5tS0n7tKC9JHuH8lJnP+W2MZYVF9VQGJV+kGxo=",
                "sha256/EAiN3ft1I8Nj3ZSVAKcWIKGjVJOzemYnr8OB/pzYtRQ=",
            )
        ),
        Certificate(
            "secureacceptance.cybersource.com",
            setOf(
                "sha256/IlydeAeb/F69spDy+qJfnknSh63CNg0u/HcYm7UUvrc=",
                "sha256/VYZwGiJkq3NNo1YRI2RGiSTI1mqTWG8zDcRf1/KAN6I=",
                "sha256/du6FkDdMcVQ3u8prumAo6t3i3G27uMP2EOhR8R0at/U=",
            )
        ),
        Certificate(
            "test.simplepays.com",
            setOf("sha256/15jjguQWoOfPti6BNRUNMblUVLbmtgHZRX1vKVYEit0=")
        ),
        Certificate(
            "simplepays.com",
            setOf("sha256/hAOcuKijAzNQ0uiPa59NfNLKACFgo9Ljara9Z0kxY3Y=")
        ),
        Certificate(
            "test.oppwa.com",
            setOf("sha256/6z1Ty7jFV9rp+zu3s5aqUkdwo+lMT0p+j15j5yHBn68=")
        ),
        Certificate(
            "oppwa.com",
            setOf("sha256/4mqxs90zRTdSoR3suxsqvr1IoK04XYWEjQQH8vI7dI0=")
        ),
        Certificate(
            "ics2wsa.ic3.com",
            setOf(
                "sha256/nKWcsYrc+y5I8vLf1VGByjbt+Hnasjl+9h8lNKJytoE=",
                "sha256/zUIraRNo+4JoAYA7ROeWjARtIoN4rIEbCpfCRQT6N6A=",
                "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E="
            )),
        Certificate(
            "ics2wstesta.ic3.com",
            setOf(
                "sha256/nKWcsYrc+y5I8vLf1VGByjbt+Hnasjl+9h8lNKJytoE=",
                "sha256/zUIraRNo+4JoAYA7ROeWjARtIoN4rIEbCpfCRQT6N6A=",
                "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E="
            )
        ),
        Certificate(
            "ebc2.cybersource.com",
            setOf(
                "sha256/nKWcsYrc+y5I8vLf1VGByjbt+Hnasjl+9h8lNKJytoE=",
                "sha256/zUIraRNo+4JoAYA7ROeWjARtIoN4rIEbCpfCRQT6N6A=",
                "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E="
            )),
        Certificate(
            "flex.cybersource.com",
            setOf(
                "sha256/nKWcsYrc+y5I8vLf1VGByjbt+Hnasjl+9h8lNKJytoE=",
                "sha256/zUIraRNo+4JoAYA7ROeWjARtIoN4rIEbCpfCRQT6N6A=",
                "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E="
            )),
        Certificate(
            "gdf.cybersource.com",
            setOf(
                "sha256/nKWcsYrc+y5I8vLf1VGByjbt+Hnasjl+9h8lNKJytoE=",
                "sha256/zUIraRNo+4JoAYA7ROeWjARtIoN4rIEbCpfCRQT6N6A=",
                "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E="
            )),
        Certificate(
            "pnr.ic3.com",
            setOf(
                "sha256/nKWcsYrc+y5I8vLf1VGByjbt+Hnasjl+9h8lNKJytoE=",
                "sha256/zUIraRNo+4JoAYA7ROeWjARtIoN4rIEbCpfCRQT6N6A=",
                "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E="
            )),
        Certificate(
            "ebc2.cybersource.com",
            setOf(
                "sha256/nKWcsYrc+y5I8vLf1VGByjbt+Hnasjl+9h8lNKJytoE=",
                "sha256/zUIraRNo+4JoAYA7ROeWjARtIoN4rIEbCpfCRQT6N6A=",
                "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E="
            )),
        Certificate(
            "flex.cybersource.com",
            setOf(
                "sha256/nKWcsYrc+y5I8vLf1VGByjbt+Hnasjl+9h8lNKJytoE=",
                "sha256/zUIraRNo+4JoAYA7ROeWjARtIoN4rIEbCpfCRQT6N6A=",
                "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E="
            )),
        Certificate(
            "api.accountupdater.cybersource.com",
            setOf(
                "sha256/nKWcsYrc+y5I8vLf1VGByjbt+Hnasjl+9h8lNKJytoE=",
                "sha256/zUIraRNo+4JoAYA7ROeWjARtIoN4rIEbCpfCRQT6N6A=",
                "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E="
            )),
        Certificate(
            "gdf.cybersource.com",
            setOf(
                "sha256/nKWcsYrc+y5I8vLf1VGByjbt+Hnasjl+9h8lNKJytoE=",
                "sha256/zUIraRNo+4JoAYA7ROeWjARtIoN4rIEbCpfCRQT6N6A=",
                "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E="
            )),
        Certificate(
            "pnr.ic3.com",
            setOf(
                "sha256/nKWcsYrc+y5I8vLf1VGByjbt+Hnasjl+9h8lNKJytoE=",
                "sha256/zUIraRNo+4JoAYA7ROeWjARtIoN4rIEbCpfCRQT6N6A=",
                "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E="
            ))
    )

}
