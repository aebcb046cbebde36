#!/usr/bin/env bash
# Runs a command as on the phone: meant to run inside a network namespace of its own (unshare -n), where it
# brings loopback up and makes the Wi-Fi interface wlan0 with the test phone's MAC, the one the test data
# registers (src/test/resources/db/datos.sql).
set -euo pipefail
ip link set lo up
ip link add wlan0 type veth peer name wlan1
ip link set wlan0 address 02:ca:fe:00:00:01
ip link set wlan0 up
ip link set wlan1 up
exec "$@"
